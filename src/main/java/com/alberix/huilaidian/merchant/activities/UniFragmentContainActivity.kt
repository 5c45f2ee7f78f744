/*
 * Hosts uni_graph in a single activity, driven by the pageKey and args string extras of the
 * intent.
 */
package com.alberix.huilaidian.merchant.activities

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.activities.base.BaseActivity
import com.alberix.huilaidian.merchant.utils.MyNavHostFragment

//根据 pageKey 选择导航图的起始页面，并把 args 传给该页面
class UniFragmentContainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_uni_fragment_contain)
        val navHostFragment: MyNavHostFragment = supportFragmentManager.findFragmentById(R.id.navHostFragment) as MyNavHostFragment

        // Missing extras become empty strings, so the start page always receives an args entry.
        val args: String = intent.getStringExtra("args")?:""
        val pageKey: String = intent.getStringExtra("pageKey")?:""

        val navController = navHostFragment.findNavController()
        // An unknown or missing pageKey falls back to destination id 0.
        val navDestinationId = PageKeyRegistry.findNavId(pageKey) ?: 0
        val inflater = navController.navInflater
        val graph = inflater.inflate(R.navigation.uni_graph)
        graph.setStartDestination(navDestinationId)
        // Only the args string is forwarded; other intent extras do not reach the page.
        navController.setGraph(graph, Bundle().apply { putString("args",args) })
    }

}
