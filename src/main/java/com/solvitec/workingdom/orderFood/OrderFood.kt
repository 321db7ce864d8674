/*
 * Shows a fixed list of five food and drink categories in a horizontal list, with a back arrow
 * that closes the screen. The back arrow picks its drawable from the same light-theme flag that
 * the activity theme uses.
 */
package com.solvitec.workingdom.orderFood

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvitec.workingdom.BaseActivity
import com.solvitec.workingdom.R
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator
import kotlinx.android.synthetic.main.activity_order_food.*

class OrderFood : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityTheme()
        setContentView(R.layout.activity_order_food)

        rv_food.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_food.addItemDecoration(RecyclerViewItemDecorator(48,0))

        val list = ArrayList<String>()
        list.add("Tea")
        list.add("Coffee")
        list.add("Snacks")
        // The embedded newline splits this label across two lines when it is shown as plain text.
        list.add("Cold\nDrinks")
        list.add("Hot\nChocolate")

        val adapter = OrderFoodAdapter(list)
        rv_food.adapter = adapter


        ic_back.setOnClickListener {
            finish()
        }
        ic_back.setImageResource(if (isLightThemeEnabled) R.drawable.ic_back_arrow else R.drawable.ic_arrow_back)
    }
}
