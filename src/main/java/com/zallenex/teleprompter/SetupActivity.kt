/*
 * Setup screen that either skips straight to WebActivity, when settings are already stored and no
 * "edit" extra was passed, or shows a form prefilled from Prefs. The room field is visible only
 * while the prompter role is checked. When the open button is pressed, open() checks the server
 * address and room code, writes every field to Prefs, sets configured to true and replaces this
 * screen with WebActivity. Prefs must exist before the early redirect check, and views are bound
 * before they are filled.
 */
package com.zallenex.teleprompter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/** Configuración guiada: servidor, rol, código de sala y preferencias. */
class SetupActivity : AppCompatActivity() {

    private lateinit var prefs: Prefs
    private lateinit var server: EditText
    private lateinit var room: EditText
    private lateinit var roomBox: View
    private lateinit var rolePrompter: RadioButton
    private lateinit var roleControl: RadioButton
    private lateinit var brightness: CheckBox
    private lateinit var orientation: Spinner
    private lateinit var keys: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = Prefs(this)
        // Si ya está configurada y no se pidió editar, abre el teleprompter directamente.
        if (prefs.configured && !intent.getBooleanExtra("edit", false)) {
            startActivity(Intent(this, WebActivity::class.java))
            finish()
            // Returning here skips setContentView, so the lateinit views are never bound or
            // touched on this path.
            return
        }
        setContentView(R.layout.activity_setup)

        server = findViewById(R.id.server)
        room = findViewById(R.id.room)
        roomBox = findViewById(R.id.roomBox)
        rolePrompter = findViewById(R.id.rolePrompter)
        roleControl = findViewById(R.id.roleControl)
        brightness = findViewById(R.id.brightness)
        orientation = findViewById(R.id.orientation)
        keys = findViewById(R.id.keys)

        // The list order must match the numeric values in Prefs, because spinner positions are
        // stored as they are; for example, "Vertical fija" at position 2 matches ORIENT_PORTRAIT.
        orientation.adapter = adapter(listOf("Automática", "Horizontal fija", "Vertical fija"))
        keys.adapter = adapter(
            listOf("Desactivadas", "Vol +: play/pausa · Vol −: retroceder", "Vol +/−: velocidad")
        )

        // Rellenar con la configuración guardada.
        server.setText(prefs.server)
        room.setText(prefs.room)
        rolePrompter.isChecked = prefs.role == Prefs.ROLE_PROMPTER
        roleControl.isChecked = prefs.role == Prefs.ROLE_CONTROL
        brightness.isChecked = prefs.brightness
        orientation.setSelection(prefs.orientation)
        keys.setSelection(prefs.keys)
        // This runs after both radio states are set, so the room box matches the loaded role
        // before the listeners are attached.
        updateRoleUi()

        rolePrompter.setOnCheckedChangeListener { _, _ -> updateRoleUi() }
        roleControl.setOnCheckedChangeListener { _, _ -> updateRoleUi() }
        findViewById<Button>(R.id.open).setOnClickListener { open() }
    }

    private fun adapter(items: List<String>) =
        ArrayAdapter(this, android.R.layout.simple_spinner_item, items)
            .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }

    /** El código de sala solo se pide en modo teleprompter; el control no lo necesita. */
    private fun updateRoleUi() {
        roomBox.visibility = if (rolePrompter.isChecked) View.VISIBLE else View.GONE
    }

    private fun open() {
        val srv = server.text.toString().trim()
        if (!srv.startsWith("http://") && !srv.startsWith("https://")) {
            return toast("La dirección del servidor debe empezar por http:// o https://")
        }
        val prompter = rolePrompter.isChecked
        // Non-digits are dropped, so "123 456" becomes "123456" and passes the six-digit check.
        val code = room.text.toString().filter { it.isDigit() }
        // The control role skips this check, but the filtered code is still saved.
        if (prompter && code.length != 6) {
            return toast("Escribe el código de sala de 6 dígitos")
        }
        prefs.server = srv
        prefs.role = if (prompter) Prefs.ROLE_PROMPTER else Prefs.ROLE_CONTROL
        prefs.room = code
        prefs.brightness = brightness.isChecked
        prefs.orientation = orientation.selectedItemPosition
        prefs.keys = keys.selectedItemPosition
        // This flag is set last; on the next launch it makes onCreate skip the form.
        prefs.configured = true

        startActivity(Intent(this, WebActivity::class.java))
        finish()
    }

    /**
     * toast returns Unit, which lets open() use `return toast(...)` to abort.
     */
    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
}
