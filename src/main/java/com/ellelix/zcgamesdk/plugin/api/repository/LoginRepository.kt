/*
 * Runs a PluginApi call and reports to a ResultCallBack: onSuccess, or onFailure (a toast in toast
 * mode), then onComplete, except that a cancelled call gets nothing. The body is a map of code,
 * msg and data; code 0 means success, and data is re-serialised by Gson into the class named by
 * the request's last path segment, or passed on raw when none matches. One progress dialog is
 * shared by all calls, so each new dialog closes the last and any answer closes whichever is open.
 */
package com.ellelix.zcgamesdk.plugin.api.repository

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import com.ellelix.zcgamesdk.model.ConfigBean
import com.ellelix.zcgamesdk.model.SubAccount
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack
import com.ellelix.zcgamesdk.plugin.model.RandomUsernameBean
import com.ellelix.zcgamesdk.plugin.model.TokenBean
import com.ellelix.zcgamesdk.util.ToastView
import com.ellelix.zcgamesdk.util.UserInfo
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Runs a PluginApi call: unwraps {code,msg,data}, turns data into the bean of the call's path. */
@Suppress("DEPRECATION")
object LoginRepository {
    private val gson = Gson()
    private var dialog: ProgressDialog? = null

    /**
     * The dialog appears only when the context is an Activity that is not finishing.
     */
    fun <T> anyCallbackNeedError(context: Context?, call: Call<Any>, showDialog: Boolean, cb: ResultCallBack<T>) =
        run(context, call, showDialog, false, cb)

    fun <T> anyCallbackNeedError(context: Context?, call: Call<Any>, cb: ResultCallBack<T>) = run(context, call, true, false, cb)

    fun <T> anyCallbackNeedError(call: Call<Any>, cb: ResultCallBack<T>) = run(null, call, false, false, cb)

    /** Like anyCallbackNeedError, but an error is shown as a toast instead of reaching onFailure. */
    fun <T> anyCallback(context: Context?, call: Call<Any>, cb: ResultCallBack<T>) = run(context, call, false, true, cb)

    fun closeDialog() {
        runCatching { dialog?.dismiss() }
        dialog = null
    }

    /**
     * For .../subaccounts the segment "subaccounts" gives Array<SubAccount>; paths such as
     * sms_code, role or pay give null, so their data reaches onSuccess untouched.
     */
    private fun beanOf(path: String): Class<*>? = when (path) {
        "login", "register", "mobile_login" -> TokenBean::class.java
        "userinfo", "realname" -> UserInfo::class.java
        "random_username" -> RandomUsernameBean::class.java
        "subaccounts" -> Array<SubAccount>::class.java
        "config" -> ConfigBean::class.java
        else -> null
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> run(context: Context?, call: Call<Any>, showDialog: Boolean, toast: Boolean, cb: ResultCallBack<T>) {
        if (showDialog && context is Activity && !context.isFinishing) {
            closeDialog()
            dialog = ProgressDialog.show(context, null, "请稍候...")
        }
        fun fail(msg: String) = if (toast) ToastView.makeText(context, msg) else cb.onFailure(msg)
        call.enqueue(object : Callback<Any> {
            override fun onResponse(c: Call<Any>, r: Response<Any>) {
                closeDialog()
                // A non-2xx answer has a null body, so it fails the code test and, for a 500, gets
                // the fallback message carrying 500.
                val body = r.body() as? Map<*, *>
                // Numbers arrive as Long or Double, so 0 and 0.0 both count as success; a missing
                // or non-numeric code is a failure.
                if ((body?.get("code") as? Number)?.toInt() != 0) {
                    fail(body?.get("msg") as? String ?: "服务器错误(${r.code()})")
                } else {
                    val data = body!!["data"]
                    val type = beanOf(c.request().url().pathSegments().last())
                    val bean = try {
                        if (type == null || data == null) data else gson.fromJson(gson.toJsonTree(data), type)
                    } catch (e: RuntimeException) {
                        // Gson's parse errors are RuntimeExceptions; return skips the outer
                        // onComplete so it runs once.
                        fail("数据解析失败"); cb.onComplete(); return
                    }
                    cb.onSuccess(bean as T)
                }
                cb.onComplete()
            }

            override fun onFailure(c: Call<Any>, t: Throwable) {
                closeDialog()
                if (c.isCanceled) return // the screen has gone
                fail("网络连接失败")
                cb.onComplete()
            }
        })
    }
}
