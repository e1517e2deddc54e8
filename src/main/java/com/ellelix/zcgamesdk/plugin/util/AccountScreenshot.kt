/*
 * Draws the account and password in black on a white 600x200 bitmap and writes it as a lossless
 * PNG; a null activity does nothing and a failed write is only logged.
 */
package com.ellelix.zcgamesdk.plugin.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Log
import java.io.File

/** Saves a picture of new credentials (files dir, zc_account_<account>.png) so the player keeps them. */
object AccountScreenshot {
    fun createAccountScreenshot(activity: Activity?, account: String?, password: String?) {
        if (activity == null) return
        // ARGB_8888 takes 4 bytes a pixel: 600 x 200 x 4 = 480,000 bytes held while drawing.
        val bmp = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        paint.textSize = 36f
        canvas.drawText("账号：$account", 30f, 80f, paint)
        canvas.drawText("密码：$password", 30f, 150f, paint)
        try {
            // The same account overwrites its earlier file; a null account gives the name
            // zc_account_null.png.
            File(activity.filesDir, "zc_account_$account.png").outputStream().use {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        } catch (e: Exception) {
            Log.e("AccountScreenshot", "save failed", e)
        }
    }
}
