/*
 * Opens a web page for one of two fixed documents, chosen by an integer extra in the launching
 * intent. The type is read before the base class's onCreate runs, so the title and getUrl both
 * depend on it.
 */
package com.xiao.peiyou.control.user

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.xiao.peiyou.common.activity.BaseWebViewActivity

class UserLoginDocWebActivity : BaseWebViewActivity() {
    companion object {
        const val TYPE_AGREEMENT = 0x00
        const val TYPE_PRIVACY = 0x01
        private const val KEY_DOC_TYPE = "type"

        /**
         * Does nothing when context is null. Any type other than the two constants gives no fixed
         * title and an empty URL.
         */
        fun launch(context: Context?, type: Int) {
            context?.let {
                val intent = Intent(it, UserLoginDocWebActivity::class.java)
                intent.putExtra(KEY_DOC_TYPE, type)
                it.startActivity(intent)
            }
        }

        @JvmStatic
        fun start(context: Context?, type: Int) {
            launch(context, type)
        }
    }

    /**
     * Stays -1 when the extra is absent, and -1 matches no branch.
     */
    private var docType = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the type is already set if the base class's onCreate uses
        // getUrl.
        readTypeFromIntent()
        super.onCreate(savedInstanceState)
        when (docType) {
            TYPE_AGREEMENT -> {
                setFixedTitle("星途课堂用户协议")
            }
            TYPE_PRIVACY -> {
                setFixedTitle("星途课堂隐私政策")
            }
        }
    }

    override fun getUrl(): String {
        return when(docType) {
            TYPE_AGREEMENT -> "https://files.example/protocol/app/index.htm"
            TYPE_PRIVACY -> "https://storage.example/protocol/app/privacyPolicy.html"
            else -> ""
        }
    }

    override fun getPageTag() = "UserLoginDocWebActivity"

    fun readTypeFromIntent() {
        docType = intent.getIntExtra(KEY_DOC_TYPE, -1)
    }
}
