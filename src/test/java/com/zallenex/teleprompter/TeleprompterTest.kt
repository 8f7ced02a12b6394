/*
 * Robolectric tests that drive SetupActivity and WebActivity through their real views and shadows.
 * Preferences are written before an activity is built and read back after a click, so activities
 * and tests share state through Prefs. The helper setup builds SetupActivity with the edit extra,
 * and web applies preference changes and then builds WebActivity. The helper started reports which
 * activity was launched, and press returns whether a key was consumed together with the last
 * script the WebView evaluated.
 */
package com.zallenex.teleprompter

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo.*
import android.view.KeyEvent
import android.view.KeyEvent.*
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.*
import android.webkit.WebView
import android.widget.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

@RunWith(RobolectricTestRunner::class)
class TeleprompterTest {

    /**
     * A getter, so each access builds a new Prefs on the application and sees whatever the
     * activity saved.
     */
    private val prefs get() = Prefs(getApplication())

    /**
     * setup() runs the activity up to resumed, so any forwarding to WebActivity has already
     * happened on return.
     */
    private fun setup(edit: Boolean = false) = buildActivity(SetupActivity::class.java,
        Intent(getApplication(), SetupActivity::class.java).putExtra("edit", edit)).setup().get()

    /**
     * Changes are applied before building because WebActivity reads Prefs only in onCreate.
     */
    private fun web(set: Prefs.() -> Unit = {}): WebActivity {
        prefs.set()
        return buildActivity(WebActivity::class.java).setup().get()
    }

    /**
     * Null when nothing was started; reading the intent consumes it, so a second call sees the
     * next launch.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    /** Rellena y pulsa "Abrir": la pantalla que se abrió. */
    private fun SetupActivity.open(server: String, room: String): String? {
        findViewById<EditText>(R.id.server).setText(server)
        findViewById<EditText>(R.id.room).setText(room)
        findViewById<View>(R.id.open).performClick()
        return started(this)
    }

    /**
     * WebActivity sets the WebView directly as its content view, so it is the only child of the
     * content frame.
     */
    private val WebActivity.page get() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView

    /**
     * The second value is null when no script ran, for example when the key was not consumed.
     */
    private fun WebActivity.press(code: Int) = dispatchKeyEvent(KeyEvent(ACTION_DOWN, code)) to shadowOf(page).lastEvaluatedJavascript

    /**
     * Must match WebActivity's script character for character, since the pairs are compared as
     * strings.
     */
    private fun js(key: String) = "document.dispatchEvent(new KeyboardEvent('keydown', {key: '$key', bubbles: true}))"

    @Test
    fun `muestra los valores por defecto y luego los guardados`() {
        val a = setup()
        assertEquals("https://prompter.example", a.findViewById<EditText>(R.id.server).text.toString())
        assertTrue(a.findViewById<RadioButton>(R.id.rolePrompter).isChecked && a.findViewById<CheckBox>(R.id.brightness).isChecked)
        assertEquals("Automática", a.findViewById<Spinner>(R.id.orientation).selectedItem)
        assertEquals("Vol +: play/pausa · Vol −: retroceder", a.findViewById<Spinner>(R.id.keys).selectedItem)
        prefs.role = Prefs.ROLE_CONTROL
        assertTrue(setup().findViewById<RadioButton>(R.id.roleControl).isChecked)
    }

    @Test
    fun `la sala solo se pide al teleprompter y los roles se excluyen`() {
        val a = setup()
        a.findViewById<RadioButton>(R.id.roleControl).performClick()
        assertFalse(a.findViewById<RadioButton>(R.id.rolePrompter).isChecked)
        assertEquals(View.GONE, a.findViewById<View>(R.id.roomBox).visibility)
        a.findViewById<RadioButton>(R.id.rolePrompter).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.roomBox).visibility)
    }

    @Test
    fun `abrir guarda la configuración y abre el teleprompter`() {
        val a = setup()
        a.findViewById<CheckBox>(R.id.brightness).isChecked = false
        a.findViewById<Spinner>(R.id.orientation).setSelection(Prefs.ORIENT_LANDSCAPE)
        a.findViewById<Spinner>(R.id.keys).setSelection(Prefs.KEYS_SPEED)
        assertEquals(WebActivity::class.java.name, a.open("http://sala.local/", "123456"))
        assertTrue(a.isFinishing)
        assertEquals("http://sala.local/prompter?room=123456", prefs.url())
        assertEquals(listOf(false, 1, 2, true), prefs.run { listOf(brightness, orientation, keys, configured) })
    }

    @Test
    fun `abrir con un error avisa y no abre nada`() {
        val a = setup()
        // The server without a scheme fails first; then a 5-digit room fails. Null means no screen
        // was opened.
        assertNull(a.open("prompter.example", "123456"))
        assertEquals("La dirección del servidor debe empezar por http:// o https://", getTextOfLatestToast())
        assertNull(a.open("https://prompter.example", "12345"))
        assertEquals("Escribe el código de sala de 6 dígitos", getTextOfLatestToast())
    }

    @Test
    fun `configurada abre el teleprompter salvo al editar`() {
        prefs.configured = true
        assertEquals(WebActivity::class.java.name, started(setup()))
        // With edit=true the configured setup stays open instead of forwarding.
        assertNull(started(setup(edit = true)))
    }

    @Test
    fun `el teleprompter carga la página del rol con JavaScript`() {
        val a = web { server = "http://sala.local/"; room = "123456" }
        assertTrue(a.page.settings.javaScriptEnabled)
        assertEquals("http://sala.local/prompter?room=123456", shadowOf(a.page).lastLoadedUrl)
        // Only the role changes here, so the saved server stays the same; the control page gets no
        // room query.
        assertEquals("http://sala.local/control", shadowOf(web { role = Prefs.ROLE_CONTROL }.page).lastLoadedUrl)
    }

    @Test
    fun `brillo al máximo solo si se eligió`() {
        // Brightness is on by default, so the full override applies without setting anything.
        assertEquals(BRIGHTNESS_OVERRIDE_FULL, web().window.attributes.screenBrightness)
        assertEquals(BRIGHTNESS_OVERRIDE_NONE, web { brightness = false }.window.attributes.screenBrightness)
    }

    @Test
    fun `orientación libre, horizontal o vertical`() {
        assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, web().requestedOrientation)
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, web { orientation = Prefs.ORIENT_LANDSCAPE }.requestedOrientation)
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, web { orientation = Prefs.ORIENT_PORTRAIT }.requestedOrientation)
    }

    @Test
    fun `las teclas de volumen se pasan a la página según lo elegido`() {
        val play = web()
        assertEquals(true to js(" "), play.press(KEYCODE_VOLUME_UP))
        assertEquals(true to js("ArrowLeft"), play.press(KEYCODE_VOLUME_DOWN))
        val speed = web { keys = Prefs.KEYS_SPEED }
        assertEquals(true to js("ArrowUp"), speed.press(KEYCODE_VOLUME_UP))
        assertEquals(true to js("ArrowDown"), speed.press(KEYCODE_VOLUME_DOWN))
        // With KEYS_OFF the key falls through unconsumed and the fresh WebView has evaluated
        // nothing.
        assertEquals(false to null, web { keys = Prefs.KEYS_OFF }.press(KEYCODE_VOLUME_UP))
    }

    @Test
    fun `atrás abre la configuración para editarla`() {
        val a = web()
        // Back is acted on at key up, so both down and up are sent.
        a.press(KEYCODE_BACK)
        a.dispatchKeyEvent(KeyEvent(ACTION_UP, KEYCODE_BACK))
        // peek leaves the intent in place so that started() on the next line can still read it.
        assertTrue(shadowOf(a).peekNextStartedActivity().getBooleanExtra("edit", false) && a.isFinishing)
        assertEquals(SetupActivity::class.java.name, started(a))
    }
}
