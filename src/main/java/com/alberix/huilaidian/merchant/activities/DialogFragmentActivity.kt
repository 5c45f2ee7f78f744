/*
 * Shows a navigation-graph page for a screenshot passed in the intent. It first asks for
 * READ_EXTERNAL_STORAGE and finishes if that is denied. Once granted, it checks the imageUri extra
 * with isValidShotImage, then inflates uni_graph, starts it at the startDestination extra and
 * hands the page all of the intent extras. Any exception during that setup is logged and closes
 * the activity.
 */
package com.alberix.huilaidian.merchant.activities

import android.Manifest
import android.net.Uri
import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.activities.base.BaseActivity
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import com.alberix.huilaidian.merchant.utils.MyNavHostFragment
import com.alberix.huilaidian.merchant.utils.isValidShotImage

class DialogFragmentActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dialog_fragment)
        PermissionsFragment.attach(this)
            .requestPermissions(
                arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), permsDeniedListener = {
                XLog.i("用户未授权截屏监听所需权限")
                finish()
            }
            ) {
                try {
                    //先判断截屏合法性
                    var fileUri = intent.getParcelableExtra<Uri>("imageUri") ?: return@requestPermissions
                    if (!isValidShotImage(fileUri)) {
                        XLog.i("无效的截图文件,fileUri = $fileUri")
                        finish()
                        return@requestPermissions
                    }
                    val navHostFragment: MyNavHostFragment =
                        supportFragmentManager.findFragmentById(R.id.navHostFragment) as MyNavHostFragment
                    val navController = navHostFragment.findNavController()
                    // Falls back to -1 when the extra is absent.
                    val navDestinationId = intent.getIntExtra("startDestination", -1)
                    val inflater = navController.navInflater
                    val graph = inflater.inflate(R.navigation.uni_graph)
                    graph.setStartDestination(navDestinationId)
                    navController.setGraph(graph, intent.extras)
                } catch (e: Exception) {
                    XLog.e("", e)
                    finish()
                }
            }
    }


    /**
     * Closes the whole activity on back without calling super, so pages inside the graph are not
     * popped one by one.
     */
    override fun onBackPressed() {
        finish()
    }
}
