package uz.ecma.ussdc008.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telecom.TelecomManager

/** Dials USSD codes; CALL_PHONE is asked for on start. */
object RunUssd {
    const val EXTRA_SLOT = "com.android.phone.extra.slot"

    fun call(context: Context, code: String?) {
        context.startActivity(intent(code))
    }

    /** Dials through the SIM in [slot]: the slot extra and, where the phone lists it, its phone account. */
    @SuppressLint("MissingPermission")
    fun newCall(context: Context, code: String?, slot: Int) {
        val intent = intent(code).putExtra(EXTRA_SLOT, slot)
        val accounts = context.getSystemService(TelecomManager::class.java)?.callCapablePhoneAccounts
        if (accounts != null && slot in accounts.indices)
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accounts[slot])
        context.startActivity(intent)
    }

    private fun intent(code: String?) =
        Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(code)))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
