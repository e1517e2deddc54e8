/*
 * Asks for Android runtime permissions through a UI-less fragment added to an Activity's or
 * Fragment's manager, so the caller gets the result without handling it in its own Activity. The
 * constructor looks up the fragment by tag, or adds a new one if none exists. need then either
 * answers true at once or asks the system for the permissions. The fragment passes the outcome to
 * a Subscribe listener, holding it until a listener is set. need throws when no fragment could be
 * found or created.
 */
package com.ellelix.zcgamesdk.util

import android.annotation.TargetApi
import android.app.Activity
import android.app.Fragment
import android.app.FragmentManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.content.ContextCompat

/**
 * 权限管理工具类
 * 不用继承{@link Activity}就能获取使用权限的结果返回
 */
class PermissionUtils {
    private var permissionFragment: PermissionFragment? = null
    private val TAG = PermissionUtils::class.java.simpleName

    constructor(activity: Activity?) {
        // A null activity leaves permissionFragment null, so a later need call throws.
        getSupportFragment(activity?.fragmentManager)
    }

    constructor(fragment: Fragment?) {
        getSupportFragment(fragment?.childFragmentManager)
    }

    private fun getSupportFragment(fragmentManager: FragmentManager?): PermissionFragment? {
        // Looking up by tag means every PermissionUtils built on the same manager shares one
        // fragment and its subscriber.
        permissionFragment = findPermissionFragment(fragmentManager) as PermissionFragment?

        if (permissionFragment == null && fragmentManager != null) {
            permissionFragment = PermissionFragment()
            // commit runs later, so right after construction the fragment may not be added yet;
            // onAttach then makes the request.
            fragmentManager.beginTransaction().add(permissionFragment, TAG).commit()
        }
        return permissionFragment
    }

    private fun findPermissionFragment(fragmentManager: FragmentManager?): Fragment? {
        return fragmentManager?.findFragmentByTag(TAG)
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun need(vararg permissions: String): PermissionFragment {
        if (permissionFragment != null) {
            permissionFragment!!.request = true
            permissionFragment!!.permissions = permissions
            // When the fragment is not added yet, request stays true and the permissions are kept
            // for onAttach to use.
            if (permissionFragment!!.isAdded) {
                var granted = true
                permissions.forEach {
                    if (ContextCompat.checkSelfPermission(permissionFragment!!.context, it) != PackageManager.PERMISSION_GRANTED) {
                        granted = false
                        // return@forEach only ends this lambda call, so the loop still visits the
                        // rest; granted stays false once it is cleared.
                        return@forEach
                    }
                }
                if (granted) {
                    // Everything already granted: no request; the subscriber hears true, kept
                    // until it subscribes.
                    permissionFragment!!.answer(true)
                    return permissionFragment!!
                }
                permissionFragment!!.requestPermissions(permissions, 10086)
                // Clearing request keeps the attach callbacks from asking a second time.
                permissionFragment!!.request = false
            }
        } else {
            throw IllegalArgumentException("fragment must be not null !!")
        }
        return permissionFragment!!
    }

    class PermissionFragment : Fragment() {
        lateinit var permissions: Array<out String>
        var request: Boolean = false
        private var attach: Boolean = false
        private var subscribe: Subscribe? = null
        /**
         * Holds an answer that came before any subscriber was set; null means nothing is waiting.
         */
        private var pending: Boolean? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // Empty arrays mean the request was cancelled: not granted.
            answer(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }

        internal fun answer(granted: Boolean) {
            if (subscribe != null) subscribe!!.onResult(granted) else pending = granted
        }

        fun subscribe(subscribe: Subscribe) {
            this.subscribe = subscribe
            // The held answer is cleared before it is delivered, so it reaches only this
            // subscriber and only once.
            pending?.let { pending = null; subscribe.onResult(it) }
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onAttach(context: Context?) {
            super.onAttach(context)
            attach = true
            // Example: need called straight after construction finds the fragment not added, so
            // request is still true and the request is made here.
            if (request) {
                if (permissions.isNotEmpty()) {
                    requestPermissions(permissions, 10086)
                }
                attach = false
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onAttachFragment(childFragment: Fragment?) {
            super.onAttachFragment(childFragment)
            attach = true
            // request is still true here while need has not yet made the request itself, so a
            // child fragment attaching can trigger it.
            if (request) {
                if (permissions.isNotEmpty()) {
                    requestPermissions(permissions, 10086)
                    attach = false
                }
            }
        }
    }

    interface Subscribe {
        fun onResult(allGranted: Boolean)
    }
}
