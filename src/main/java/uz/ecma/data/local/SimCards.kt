package uz.ecma.data.local

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager

import androidx.core.content.ContextCompat

import javax.inject.Inject
import javax.inject.Singleton

import uz.ecma.domain.repository.SimCardRepository

/** The phone's active SIM cards; an operator's SIM is the one whose carrier name holds its name. */
@Singleton
class SimCards @Inject constructor(context: Context) : SimCardRepository {
    override var simCards: List<SubscriptionInfo> = emptyList()
        private set

    init {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            listCard(context)
    }

    /** Needs READ_PHONE_STATE. */
    fun listCard(context: Context) {
        val manager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        simCards = manager.activeSubscriptionInfoList ?: emptyList()
    }

    override fun isHave(operatorName: String) = find(operatorName) != null

    /** The slot of the operator's SIM; -1 when there is none. */
    override fun getSlotNumber(operatorName: String) = find(operatorName)?.simSlotIndex ?: -1

    private fun find(operatorName: String) =
        simCards.firstOrNull { it.carrierName?.contains(operatorName, ignoreCase = true) == true }
}
