/*
 * Shows a successful SpO2 reading as a percentage, taken from the arguments that newInstance
 * packs. The confirm button closes the host SpO2MeasureActivity through its finishActivity method.
 */
package com.mm.device.product.measure.oxygen

import android.os.Bundle
import android.widget.TextView
import com.mm.components.base.BaseFragment
import com.mm.device.R

class SpO2MeasureSuccessFragment : BaseFragment() {
    private var mOxgenResult: Int? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_blood_oxygen_measure_success
    }

    override fun initData() {
        super.initData()
        // The key matches the one newInstance writes; if it is missing, the value is 0.
        mOxgenResult = arguments?.getInt("KEY_OXGEN_MEASURE_RESULT", 0)
        // The result is put into the str_value_precent pattern, so a result of 97 is formatted
        // into that string's placeholder.
        view!!.findViewById<TextView>(R.id.result_tv_value).text =
            String.format(getString(R.string.str_value_precent), mOxgenResult)
    }

    override fun initListener() {
        super.initListener()
        // This cast ties the fragment to SpO2MeasureActivity as its host.
        view!!.findViewById<TextView>(R.id.result_tv_confirm).setOnClickListener {
            (requireActivity() as SpO2MeasureActivity).finishActivity()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        fun newInstance(result: Int, deviceId: Long?): SpO2MeasureSuccessFragment {
            val bundle = Bundle()
            bundle.putInt("KEY_OXGEN_MEASURE_RESULT", result)
            // The device id is only stored when it is non-null.
            deviceId?.run {
                bundle.putLong("KEY_DEVICE_ID", deviceId)
            }
            val fragment = SpO2MeasureSuccessFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
