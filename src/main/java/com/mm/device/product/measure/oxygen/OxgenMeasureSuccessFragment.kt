/*
 * Shows a finished blood-oxygen reading. The activity passes the integer result to newInstance,
 * which stores it in the arguments bundle, and initData reads it back and formats it into the
 * value text. The confirm button asks the host activity to post its completion event and go back.
 */
package com.mm.device.product.measure.oxygen

import android.os.Bundle
import android.widget.TextView
import com.mm.components.base.BaseFragment
import com.mm.device.R
import com.mm.device.product.measure.universal.UniversalMeasureActivity

/**
 * Description: 血氧 -- 测量成功
 *
 */
class OxgenMeasureSuccessFragment : BaseFragment() {

    companion object {
        fun newInstance(result: Int): OxgenMeasureSuccessFragment {

            val args = Bundle()
            // The key must match the one read back in initData, or the screen falls back to the
            // default.
            args.putInt("KEY_OXGEN_MEASURE_RESULT", result)

            val fragment = OxgenMeasureSuccessFragment()
            fragment.arguments = args

            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_oxgen_measure_success
    }


    override fun initData() {
        super.initData()
        // A missing key gives 0, but missing arguments give null, and that null is what gets
        // passed to the format.
        val oxgenResult = arguments?.getInt("KEY_OXGEN_MEASURE_RESULT", 0)
        requireView().findViewById<TextView>(R.id.result_tv_value).text =
            String.format(getString(R.string.str_value_precent), oxgenResult)
    }


    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.result_tv_confirm)
            .setOnClickListener {
                (requireActivity() as UniversalMeasureActivity).finishActivity()
            }
    }


    override fun onDestroyView() {
        super.onDestroyView()


    }

}
