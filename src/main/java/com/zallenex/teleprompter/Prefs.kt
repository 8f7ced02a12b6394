package com.zallenex.teleprompter

import android.content.Context
import android.content.SharedPreferences

/** Configuración persistida de la app (pantalla de configuración inicial). */
class Prefs(context: Context) {
    private val sp = context.getSharedPreferences("teleprompter", Context.MODE_PRIVATE)

    var server: String
        get() = sp.getString("server", DEFAULT_SERVER)!!.trim().trimEnd('/')
        set(v) { sp.edit().putString("server", v.trim().trimEnd('/')).apply() }

    /** prompter = mostrar el teleprompter; control = mando remoto. */
    var role: String
        get() = sp.getString("role", ROLE_PROMPTER)!!
        set(v) { sp.edit().putString("role", v).apply() }

    var room: String
        get() = sp.getString("room", "")!!
        set(v) { sp.edit().putString("room", v.filter(Char::isDigit).take(6)).apply() }

    var brightness: Boolean
        get() = sp.getBoolean("brightness", true)
        set(v) { sp.edit().putBoolean("brightness", v).apply() }

    /** 0 = automática, 1 = horizontal fija, 2 = vertical fija. */
    var orientation: Int
        get() = sp.getInt("orientation", ORIENT_AUTO)
        set(v) { sp.edit().putInt("orientation", v).apply() }

    /** 0 = desactivadas, 1 = Vol+ play/pausa y Vol− retroceder, 2 = volumen = velocidad. */
    var keys: Int
        get() = sp.getInt("keys", KEYS_PLAY)
        set(v) { sp.edit().putInt("keys", v).apply() }

    var configured: Boolean
        get() = sp.getBoolean("configured", false)
        set(v) { sp.edit().putBoolean("configured", v).apply() }

    /** URL a la que apunta el WebView según el rol elegido. */
    fun url(): String =
        if (role == ROLE_CONTROL) "$server/control" else "$server/prompter?room=$room"

    companion object {
        const val DEFAULT_SERVER = "https://prompter.example"
        const val ROLE_PROMPTER = "prompter"
        const val ROLE_CONTROL = "control"
        const val ORIENT_AUTO = 0
        const val ORIENT_LANDSCAPE = 1
        const val ORIENT_PORTRAIT = 2
        const val KEYS_OFF = 0
        const val KEYS_PLAY = 1
        const val KEYS_SPEED = 2
    }
}
