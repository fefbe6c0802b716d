/*
 * Shows full-screen details for one subscription sku passed in the arguments, with a data-bound
 * layout fed the sku and a fragment-scoped BillingViewModel. onCreate reads the sku through
 * validate and dismisses if it is missing. Click listeners are attached in onResume: close
 * dismisses, terms open a custom tab built from config, and subscribe dismisses and then forwards
 * the sku to BillingActivity.onSubscribe. onPause dismisses the dialog, so it does not remain once
 * the screen is left.
 */
package com.garmelin.app.dialogfragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.garmelin.app.R
import com.garmelin.app.activities.BillingActivity
import com.garmelin.app.databinding.DialogFragmentPremiumDetailsBinding
import com.garmelin.app.helpers.CustomTabsHelper
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.ui.viewmodels.BillingViewModel

class PremiumDetailsDialogFragment : DialogFragment(), View.OnClickListener {

    val fragmentTAG: String = this::class.java.simpleName

    private var _binding: DialogFragmentPremiumDetailsBinding? = null
    /**
     * Filled by validate from the "sku" argument; null means the dialog has already been
     * dismissed.
     */
    private var sku: String? = null

    private lateinit var billingActivity: BillingActivity
    /**
     * Scoped to this fragment's own ViewModelStore and created on first access in onCreateView.
     */
    private val billingViewModel: BillingViewModel by lazy { ViewModelProvider(this).get(BillingViewModel::class.java) }

    private val binding get() = _binding!!

    companion object {
        @JvmStatic
        fun newInstance(sku: String): PremiumDetailsDialogFragment {
            val fragment =
                PremiumDetailsDialogFragment()
            fragment.arguments = Bundle().apply {
                // The key must match the one read in validate.
                putString("sku", sku)
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws unless the host activity is a BillingActivity.
        billingActivity = activity as BillingActivity
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogTheme)
        validate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = DataBindingUtil.inflate(inflater, R.layout.dialog_fragment_premium_details, container, false)
        binding.billingViewModel = billingViewModel
        binding.sku = sku
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The window only exists once the dialog is started, so the full-screen size is applied
        // here.
        dialog?.window?.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun validate(): Boolean {
        // Null when there are no arguments or the key is absent.
        sku = arguments?.getString("sku", null)
        // onCreate ignores the returned Boolean; the only effect of a missing sku is this dismiss.
        if (sku == null) dismiss()
        return sku != null
    }

    private fun init() {
        binding.ivClose.setOnClickListener(this)
        binding.btnSeeTerms.setOnClickListener(this)
        binding.btnSubscribe.setOnClickListener(this)
    }

    private fun seeTerms() {
        val config = ConfigSingleton.getInstance(billingActivity).config
        // The URL is the institutional base URL joined with the "terms" route from the config map.
        CustomTabsHelper.redirectUsingCustomTab(
            billingActivity,
            "${config.institutional_url}${config.institutional_routes["terms"]}"
        )
    }

    private fun subscribe() {
        // Dismisses before forwarding; the sku field stays readable after dismiss.
        this.dismiss()
        if(sku != null)
            billingActivity.onSubscribe(sku!!)
    }

    override fun onClick(v: View) {
        when(v) {
            binding.ivClose -> dismiss()
            binding.btnSeeTerms -> seeTerms()
            binding.btnSubscribe -> subscribe()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; setOnClickListener replaces the previous listener, so the handlers
        // never stack.
        init()
    }

    override fun onPause() {
        // Dismissing on pause closes the dialog whenever the screen is left.
        dismiss()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
    
}
