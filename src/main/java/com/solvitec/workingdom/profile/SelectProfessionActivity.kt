/*
 * Shows the professions from a string array in a searchable list and returns the tapped one to the
 * caller. The full list stays in professionList. Each change to the search text filters it afresh,
 * case-insensitively, and hands the subset to the adapter, so clearing the query brings every
 * entry back. The caller's current profession is passed to the adapter. A tap sets RESULT_OK with
 * "ITEM" and closes the screen.
 */
package com.solvitec.workingdom.profile

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvitec.workingdom.BaseActivity
import com.solvitec.workingdom.R
import java.util.Locale

/**
 * Lets the member pick a profession from R.array.professions, with a search box. The current
 * profession ("SELECTED_PROFESSION") is marked; the picked one is returned in "ITEM".
 */
class SelectProfessionActivity : BaseActivity() {

    /**
     * Receives the tapped row as a Bundle holding "ITEM".
     */
    interface OnAdapterItemClicked {
        fun itemClicked(bundle: Bundle)
    }

    private lateinit var professionAdapter: ProfessionAdapter
    /**
     * Never filtered in place; each query starts again from this full copy, so an earlier search
     * cannot narrow a later one.
     */
    private lateinit var professionList: ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityTheme()
        setContentView(R.layout.activity_select_profession)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(if (isLightThemeEnabled) R.drawable.ic_back_arrow else R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { finish() }

        // A missing extra becomes "", so the adapter always receives a non-null string.
        val selectedProfession = intent.getStringExtra("SELECTED_PROFESSION") ?: ""
        professionList = ArrayList(resources.getStringArray(R.array.professions).toList())

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        professionAdapter = ProfessionAdapter(professionList, object : OnAdapterItemClicked {
            override fun itemClicked(bundle: Bundle) {
                setResult(RESULT_OK, Intent().putExtra("ITEM", bundle.getString("ITEM")))
                finish()
            }
        }, selectedProfession)
        recyclerView.adapter = professionAdapter

        findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(newText: String?): Boolean {
                // Both sides are lowercased with the default locale, so "eng" matches "Engineer";
                // an empty query matches every entry.
                val query = (newText ?: "").lowercase(Locale.getDefault())
                professionAdapter.setFilter(ArrayList(professionList.filter {
                    it.lowercase(Locale.getDefault()).contains(query)
                }))
                // Returning false leaves the SearchView's own handling of the change in place.
                return false
            }
        })
    }
}
