/*
 * Shows a vertical list of two drawable resources as cover choices and, when one is tapped, hands
 * its list position back to the launching screen and remembers it in preferences.
 * CoverImageAdapter draws the rows and calls back into onClickedItems, which this activity
 * implements as the adapter's OnItemsClicked<Int> listener. A tap sets result code 88 with extra
 * "ITEM", closes the screen and writes the same position under "POSITION" in the "COVER_IMAGE"
 * preferences file.
 */
package com.solvitec.workingdom.profile.cover

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvitec.workingdom.BaseActivity
import com.solvitec.workingdom.R
import com.solvitec.workingdom.printDocument.OnItemsClicked

class CoverImageActivity :  BaseActivity(),OnItemsClicked<Int> {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityTheme()
        setContentView(R.layout.activity_cover_image)

        setUpRecycler()
        // The back icon drawable is picked by isLightThemeEnabled, one drawable for light theme
        // and another otherwise.
        findViewById<ImageView>(R.id.ic_back_arrow).setImageDrawable(
            if (isLightThemeEnabled) ContextCompat.getDrawable(
                this,
                R.drawable.ic_back_arrow
            ) else ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        )
        findViewById<ImageView>(R.id.ic_back_arrow).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.txtCoverImage)
    }

    private fun setUpRecycler(){
        findViewById<RecyclerView>(R.id.rv_cover).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_cover).setHasFixedSize(true)
        // Insertion order fixes the positions reported on tap: ic_cover_1 is 0 and
        // ic_coworking_space is 1, so these indices, not drawable ids, are what get returned and
        // saved.
        val list = ArrayList<Int>()
        list.add(R.drawable.ic_cover_1)
        list.add(R.drawable.ic_coworking_space)
        val adapter = CoverImageAdapter(list, this)
        findViewById<RecyclerView>(R.id.rv_cover).adapter=adapter
    }


    override fun onClickedItems(items: Int?, clickedSource: String?, position: Int) {
        // The launching intent is reused as the result intent, so any extras it already carried go
        // back with "ITEM".
        intent.putExtra("ITEM", position)
        setResult(88, intent)
        finish()
        // finish() only schedules the close, so this write still runs; apply() stores it
        // asynchronously.
        saveToSession(position)
    }

    private fun saveToSession(value: Int) {
        val sp = this.getSharedPreferences("COVER_IMAGE",MODE_PRIVATE)
        val editor = sp.edit()
        editor.putInt("POSITION",value)
        editor.apply()
    }

}
