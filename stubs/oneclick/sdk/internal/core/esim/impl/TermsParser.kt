// Stand-in for the core of the older one-click eSIM SDK (oneclick.sdk.internal.core.esim.impl), which
// is not in the tree and not served: reads the terms and conditions from the
// portal's answer: its text as it is.
package oneclick.sdk.internal.core.esim.impl

import com.lorbevia.sd.rktn.bss.oneclicksdk.TermsAndConditions

object TermsParser : (String) -> TermsAndConditions {
    override fun invoke(body: String) = TermsAndConditions(body)
}
