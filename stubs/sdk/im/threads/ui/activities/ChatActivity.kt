// Stand-in for the chat SDK's chat screen: the user's name and the messages typed here, no operator.
package im.threads.ui.activities

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import im.threads.ui.core.ThreadsLib

class ChatActivity : Activity() {
    private val messages = ArrayList<String>()
    private lateinit var messageList: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lib = ThreadsLib.instanceOrNull()
        val style = lib?.lightTheme
        style?.chatTitleTextResId?.takeIf { it != 0 }?.let { setTitle(it) }

        val userName = TextView(this).apply {
            text = lib?.user?.let { it.userName?.takeIf(String::isNotBlank) ?: it.clientId }.orEmpty()
        }
        messageList = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val input = EditText(this).apply {
            style?.inputHint?.takeIf { it != 0 }?.let { setHint(it) }
        }
        val send = Button(this).apply {
            text = "→"
            contentDescription = "send"
            setOnClickListener {
                val text = input.text.toString().trim()
                if (text.isNotEmpty()) {
                    addMessage(text)
                    input.setText("")
                }
            }
        }
        val inputRow = LinearLayout(this).apply {
            addView(input, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(send)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(userName)
            addView(ScrollView(context).apply { addView(messageList) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(inputRow)
        })
        savedInstanceState?.getStringArrayList(KEY_MESSAGES)?.forEach(::addMessage)
    }

    private fun addMessage(text: String) {
        messages += text
        messageList.addView(TextView(this).apply { this.text = text })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList(KEY_MESSAGES, messages)
    }

    private companion object {
        const val KEY_MESSAGES = "messages"
    }
}
