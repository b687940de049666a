/*
 * Shows a successful blood-oxygen reading. newInstance stores the reading, and the device id when
 * one is given, in the arguments. initData reads the reading back into the value label, and
 * confirm closes the host activity through its back handling.
 */
package com.mm.device.product.measure.oxygen

import android.os.Bundle
import android.widget.TextView
import com.mm.components.base.BaseFragment
import com.mm.device.R

class BloodOxygenMeasureSuccessFragment : BaseFragment() {

    private var mOxgenResult: Int? = null

    override fun getLayoutId() = R.layout.fragment_blood_oxygen_measure_success

    override fun initData() {
        super.initData()
        // A missing key gives 0, while missing arguments leave the field null.
        mOxgenResult = arguments?.getInt("KEY_OXGEN_MEASURE_RESULT", 0)
        view!!.findViewById<TextView>(R.id.result_tv_value).text = getString(R.string.str_value_precent).format(mOxgenResult)
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<TextView>(R.id.result_tv_confirm).setOnClickListener {
            (requireActivity() as BloodOxygenOnceMeasureActivity).finishActivity()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(result: Int, deviceId: Long?): BloodOxygenMeasureSuccessFragment {
            return BloodOxygenMeasureSuccessFragment().apply {
                arguments = Bundle().apply {
                    putInt("KEY_OXGEN_MEASURE_RESULT", result)
                    // The device id is stored only when it is non-null, and nothing in this class
                    // reads it back.
                    deviceId?.run {
                        putLong("KEY_DEVICE_ID", this)
                    }
                }
            }
        }
    }
}
