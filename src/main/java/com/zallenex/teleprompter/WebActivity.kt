/*
 * Shows the server page full-screen in a WebView with JavaScript enabled, after applying the
 * brightness and orientation saved in Prefs and before loading prefs.url(). Volume keys become
 * synthetic keydown events sent into the page, according to prefs.keys. Back replaces this screen
 * with SetupActivity in edit mode. Prefs is created in onCreate, which must run before any key
 * handling.
 */
package com.zallenex.teleprompter

import android.content.Intent
import android.content.pm.ActivityInfo.*
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/** Teleprompter: la página del servidor a pantalla completa. */
class WebActivity : AppCompatActivity() {

    /**
     * Set in onCreate; onKeyDown reads prefs.keys again on each press.
     */
    private lateinit var prefs: Prefs
    private lateinit var web: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = Prefs(this)
        web = WebView(this).apply { settings.javaScriptEnabled = true }
        setContentView(web)

        // Brillo al máximo solo mientras esta pantalla está abierta.
        if (prefs.brightness) {
            // The attributes are assigned back to the window so the changed brightness takes
            // effect.
            window.attributes = window.attributes.apply { screenBrightness = BRIGHTNESS_OVERRIDE_FULL }
        }
        // Any value other than the two constants, including the default, leaves rotation to the
        // system.
        requestedOrientation = when (prefs.orientation) {
            Prefs.ORIENT_LANDSCAPE -> SCREEN_ORIENTATION_LANDSCAPE
            Prefs.ORIENT_PORTRAIT -> SCREEN_ORIENTATION_PORTRAIT
            else -> SCREEN_ORIENTATION_UNSPECIFIED
        }
        web.loadUrl(prefs.url())
    }

    /** Las teclas de volumen se pasan a la página como teclas del teclado. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val up = keyCode == KeyEvent.KEYCODE_VOLUME_UP
        // Non-volume keys keep their default handling, so Back still reaches onBackPressed.
        if (!up && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) return super.onKeyDown(keyCode, event)
        val key = when (prefs.keys) {
            Prefs.KEYS_PLAY -> if (up) " " else "ArrowLeft"
            Prefs.KEYS_SPEED -> if (up) "ArrowUp" else "ArrowDown"
            else -> return super.onKeyDown(keyCode, event)
        }
        // The keydown event bubbles on document so the page's listeners get it; the callback is
        // null because no result is read back.
        web.evaluateJavascript(
            "document.dispatchEvent(new KeyboardEvent('keydown', {key: '$key', bubbles: true}))", null
        )
        // Consuming the event stops the system from also changing the volume.
        return true
    }

    /** Atrás vuelve a la configuración para poder cambiarla. */
    override fun onBackPressed() {
        // The edit extra keeps SetupActivity from forwarding straight back here, and finish()
        // drops this screen from the back stack.
        startActivity(Intent(this, SetupActivity::class.java).putExtra("edit", true))
        finish()
    }
}
