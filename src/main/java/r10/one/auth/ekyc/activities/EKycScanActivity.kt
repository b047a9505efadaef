package r10.one.auth.ekyc.activities

import android.app.Dialog
import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import jp.co.pelvaza.en.ap.card.exception.ENinshoCardException
import jp.co.pelvaza.en.ap.error.ENinshoAgentApException
import kotlinx.coroutines.launch
import r10.one.auth.EKycError
import r10.one.auth.Error
import r10.one.auth.ErrorCode
import r10.one.auth.ekyc.databinding.ActivityEkycScanBinding
import r10.one.auth.ekyc.models.Nri
import r10.one.auth.ekyc.services.Koteki
import r10.one.auth.ekyc.ui.ErrorActionSheet
import r10.one.auth.ekyc.ui.NfcAlert
import r10.one.auth.ekyc.ui.ScanActionSheet
import r10.one.auth.ekyc.ui.ScanCompleteSheet

/**
 * Third eKYC screen: while it is in front, NFC tags are dispatched to it; the card that comes in
 * is read through the JPKI agent session (sign with the PIN), and the connection data and the
 * card holder's basic data go on to the confirm screen. The scan button asks for NFC (NfcAlert) or
 * shows the scan sheet; a card error shows in the error sheet, a read card in the complete sheet.
 */
class EKycScanActivity : EKycBaseActivity() {

    private val nfcAdapter by lazy { NfcAdapter.getDefaultAdapter(this) }
    private var sheet: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityEkycScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupFaq()
        binding.buttonScanFaq.setOnClickListener { launchFaq() }
        binding.buttonScan.setOnClickListener {
            rat("mynumbercard_card_scan_start")
            if (nfcAdapter?.isEnabled != true) NfcAlert(this).show() else showSheet(ScanActionSheet(this))
        }
    }

    override fun onResume() {
        super.onResume()
        val pending = PendingIntent.getActivity(
            this, 0, Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE,
        )
        nfcAdapter?.enableForegroundDispatch(this, pending, null, null)
    }

    override fun onPause() {
        super.onPause()
        nfcAdapter?.disableForegroundDispatch(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getParcelableExtra<android.nfc.Tag>(NfcAdapter.EXTRA_TAG) == null) return
        launch { readCard(intent) }
    }

    private suspend fun readCard(cardIntent: Intent) {
        val koteki = Koteki()
        try {
            koteki.openApAgent(intent.getParcelableExtra<Nri>(KEY_NRI)!!)
            val basic = koteki.setCertShomeishoInfo(cardIntent, intent.getStringExtra(EKycPasswordActivity.KEY_PIN)!!)
            val data = koteki.sendKotekiKojinNinshoInfo()
            runOnUiThread { showSheet(ScanCompleteSheet(this)) }
            val nri = Nri(data.setuzokusakiurl, data.sfn, data.ric, data.ked, data.epr, data.itv, data.hav, data.spm, data.shs)
            startActivityForResult(
                Intent(intent).setClass(this, EKycConfirmActivity::class.java)
                    .putExtra(KEY_NRI, nri)
                    .putExtra(EKycConfirmActivity.KEY_NAME, basic.smShimei)
                    .putExtra(EKycConfirmActivity.KEY_ADDRESS, basic.smJusho)
                    .putExtra(EKycConfirmActivity.KEY_BIRTHDAY, basic.smSeinenYmd)
                    .putExtra(EKycConfirmActivity.KEY_GENDER, basic.smSeibetsu),
                EKycIntroActivity.REQUEST_EKYC,
            )
        } catch (e: ENinshoCardException) {
            val error = EKycError(ErrorCode.IDXX0000, e.message ?: "Card error", e)
            runOnUiThread { showSheet(ErrorActionSheet(this, ErrorCode.IDXX0000.name, error)) }
        } catch (e: ENinshoAgentApException) {
            errorDialog(ErrorCode.IDXX0000.name, EKycError(ErrorCode.IDXX0000, e.message ?: "JPKI agent error", e))
        } catch (e: Error) {
            errorDialog(e.code.name, e)
        } finally {
            runCatching { koteki.closeApAgent() }
        }
    }

    /** One sheet at a time: the one shown replaces the one before. */
    private fun showSheet(next: Dialog) {
        sheet?.dismiss()
        sheet = next.also { if (!isFinishing && !isDestroyed) it.show() }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        sheet?.dismiss()
        if (resultCode == RESULT_OK || data?.hasExtra(KEY_EKYC_ERROR) == true) {
            setResult(resultCode, data)
            finish()
        }
    }
}
