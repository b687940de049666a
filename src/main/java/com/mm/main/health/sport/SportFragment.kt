/*
 * Shows a sport screen with a time guide, a bar chart, a row of statistic boxes and a proportion
 * list, all fed from SportViewModel. The first load or a date change calls fetchChartData, which
 * asks the view model for data between the guide's start and end dates. The mSportData observer
 * caches the result in mSportRsp and requests the chart, box list and proportion list, each
 * delivered through its own LiveData observer. Tapping a box changes mCurStatisticalType and
 * rebuilds the chart and proportion list from the cached mSportRsp, with no new request. Picking a
 * bar asks the view model for that point's info, which the mXaxisSelectBean observer writes into
 * the guide label, value and unit views.
 */
package com.mm.main.health.sport

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.mm.core.mvvm.Inject
import com.github.mikephil.charting.data.Entry
import com.mm.components.guide.TimeGuideView
import com.mm.data.bean.app.SportRsp
import com.mm.data.bean.app.SportStatisticalTypeBean
import com.mm.main.R
import com.mm.main.adapter.SportProportionAdapter
import com.mm.main.adapter.SportStatisticalAdapter
import com.mm.main.health.BaseHealthFragment
import com.mm.main.vm.SportViewModel
import kotlinx.android.synthetic.main.fragment_sport.*
import java.util.Date

class SportFragment : BaseHealthFragment(), TimeGuideView.OnClickGuideListener,
    OnChartValueSelectedListener {
    @Inject
    lateinit var mSportViewModel: SportViewModel

    //当前运动数据
    private var mSportRsp: SportRsp? = null

    //运动统计框适配器
    private lateinit var mSportStatisticalAdapter: SportStatisticalAdapter

    //运动占比适配器
    private lateinit var mSportProportionAdapter: SportProportionAdapter

    //当前运动类型  对应运动统计适配器Position
    private var mCurSportTypePos = 0

    //当前运动统计 0：时长 1：次数 2：卡路里
    private var mCurStatisticalType = 0

    override fun getLayoutId(): Int = R.layout.fragment_sport

    override fun initRealData() {
        // The guide is set up first because fetchChartData reads its start and end dates.
        sport_tgv_guide.init(mCurType, mCurDate)

        //初始化
        fetchChartData(mCurType, mCurDate)
    }

    //通过接口加载图表数据  以及更新txguide Label 和目标框赋初始值
    private fun fetchChartData(type: Int, date: Date) {
        //更新bar 的横坐标
        sport_bar_chart.setxAxisFormat(com.mm.components.chart.ChartXAxisHelper.getXaixFormatData(type, date))
        // Clears the last selection so a stale bar value is not shown while the new request runs;
        // the mXaxisSelectBean observer fills these views again.
        sport_tgv_guide.selectTimeView.text = ""
        sport_tv_selected_value.text = getString(R.string.str_defalut_value_more)
        sport_tv_selected_unit.text = ""
        // The result comes back through mSportData, observed in dataObserver.
        mSportViewModel.getSportData(sport_tgv_guide.getStartDate(), sport_tgv_guide.getEndDate(), mCurType)
    }

    override fun initListener() {
        // mSportStatisticalAdapter is lateinit, so this method relies on initView having run
        // first, or setting the click listener throws.
        super.initListener()
        //TimeGuide
        sport_tgv_guide.setOnClickGuideListener(this)

        //运动统计
        mSportStatisticalAdapter.setOnItemClickListener { adapter, _, position ->
            //清空目标框
            sport_tgv_guide.selectTimeView.text = ""
            sport_tv_selected_value.text = getString(R.string.str_defalut_value_more)
            sport_tv_selected_unit.text = ""

            val item = adapter.getItem(position) as SportStatisticalTypeBean
            // The style is switched before the data change, so the box shows as selected even when
            // no response is cached yet.
            updateItemStyle(position)
            changeSportInfo(item)
        }
    }

    //更新相应数据
    private fun changeSportInfo(itemBean: SportStatisticalTypeBean) {
        // Only the chart and proportion list are rebuilt here, not the box list, so the flags set
        // by updateItemStyle stay; with no cached response only the type is stored, and the next
        // mSportData result uses it.
        mCurStatisticalType = itemBean.type
        //更新运动统计和运动占比的值
        mSportRsp?.let {
            mSportViewModel.getSportChart(it, mCurStatisticalType)
            showProportionTitle()
            mSportViewModel.getSportProportionList(it, mCurStatisticalType)
        }
    }

    //切换后保持选中样式
    private fun updateItemStyle(position: Int) {
        var sportInfo: SportStatisticalTypeBean =
            mSportStatisticalAdapter.getItem(mCurSportTypePos)
        // The old box is cleared before the new one is set, so tapping the already selected box
        // leaves it selected.
        sportInfo.selected = false
        mSportStatisticalAdapter.notifyItemChanged(mCurSportTypePos)

        sportInfo =
            mSportStatisticalAdapter.getItem(position)
        sportInfo.selected = true
        mSportStatisticalAdapter.notifyItemChanged(position)

        mCurSportTypePos = position
    }

    //显示运动占比title
    private fun showProportionTitle() {
        // A type outside 0 to 2 leaves the title unchanged, but the date line below is still
        // refreshed.
        when (mCurStatisticalType) {
            0 -> {
                //运动时长占比统计
                sport_tv_proportion_title.text = requireContext().getString(R.string.str_sport_duration_statistical)
            }
            1 -> {
                //运动次数占比统计
                sport_tv_proportion_title.text = requireContext().getString(R.string.str_sport_count_statistical)
            }
            2 -> {
                //消耗热量占比统计
                sport_tv_proportion_title.text = requireContext().getString(R.string.str_sport_koal_statistical)
            }
        }
        //更新日期
        sport_tv_proportion_date.text =
            formatStatisticalDate(mCurType)
    }

    //将时间引导的起止日期按相应的Type 格式化
    private fun formatStatisticalDate(dateType: Int): String {
        // Both dates are split on "-" and read by index: type 1 uses parts 1 and 2 of each date,
        // type 2 parts 0 and 1 of the start as numbers, and type 3 only part 0 of the start; too
        // few parts or non-numeric text makes the lookup or toInt throw.
        val startDateStringArr = sport_tgv_guide.getStartDate().split("-")
        val endDateStringArr = sport_tgv_guide.getEndDate().split("-")
        return when (dateType) {
            1 -> {
                val startString =
                    String.format(getString(R.string.str_date_format_day), startDateStringArr[1], startDateStringArr[2])
                val endString =
                    String.format(getString(R.string.str_date_format_day), endDateStringArr[1], endDateStringArr[2])
                "$startString-$endString"
            }
            2 -> {
                //月
                String.format(getString(R.string.str_date_format_month), startDateStringArr[0].toInt(), startDateStringArr[1].toInt())
            }
            3 -> {
                //年
                String.format(getString(R.string.str_date_format_year), startDateStringArr[0])
            }
            else -> {
                ""
            }
        }
    }

    override fun onNothingSelected() {
    }

    override fun initView() {
        super.initView()

        //运动统计
        mSportStatisticalAdapter = SportStatisticalAdapter()
        // Change animations are turned off below so that the two notifyItemChanged calls in
        // updateItemStyle redraw the boxes without a cross-fade.
        sport_rv_statistical.overScrollMode = View.OVER_SCROLL_NEVER
        (sport_rv_statistical.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        sport_rv_statistical.adapter = mSportStatisticalAdapter
        sport_rv_statistical.layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        //运动占比
        mSportProportionAdapter = SportProportionAdapter()
        sport_rv_proportion.adapter = mSportProportionAdapter
        sport_rv_proportion.layoutManager = LinearLayoutManager(requireContext())

    }

    override fun dataObserver() {
        super.dataObserver()
        // A null result is stored as well, so a box tap after it makes no view-model calls.
        mSportViewModel.mSportData.quickObserveSuccess { it ->
            mSportRsp = it
            it?.let {
                mSportViewModel.getSportChart(it, mCurStatisticalType)
                mSportViewModel.getSportStatisticalList(it, mCurStatisticalType)

                // 更新运动占比
                showProportionTitle()
                mSportViewModel.getSportProportionList(it, mCurStatisticalType)
            }
        }
        mSportViewModel.mStatisticalBarData.observe(this) {
            // The colour comes from the type at the moment the data arrives, not at the moment it
            // was requested.
            val barColor: Int = when (mCurStatisticalType) {
                0 -> {
                    Color.parseColor("#80D9D9")
                }
                1 -> {
                    Color.parseColor("#8CC1F8")
                }
                2 -> {
                    Color.parseColor("#FDC78D")
                }
                else -> {
                    0
                }
            }

            sport_bar_chart.setData(it, barColor, this@SportFragment)
        }
        mSportViewModel.mSportStatisticalData.observe(this) {
            mSportStatisticalAdapter.setList(it)
        }
        mSportViewModel.mSportProportionList.observe(this) {
            mSportProportionAdapter.setList(it)
        }
        // The unit follows the current type; for any other type the unit view keeps its old text.
        mSportViewModel.mXaxisSelectBean.observe(this) {
            //更新Guid
            sport_tgv_guide.selectTimeView.text = it.time
            //更新value
            sport_tv_selected_value.text = it.ext1
            //更新单位
            when (mCurStatisticalType) {
                //分
                0 -> {
                    sport_tv_selected_unit.text = getString(R.string.str_common_minute_unit)
                }
                //次
                1 -> {
                    sport_tv_selected_unit.text = getString(R.string.str_common_count_unit)
                }
                //千卡
                2 -> {
                    sport_tv_selected_unit.text = getString(R.string.str_common_koal_unit)
                }
            }
        }
    }

    override fun onDateChanged(type: Int, date: Date) {
        fetchChartData(type, date)
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        // A null entry is ignored; otherwise the entry's x value and mCurType go to the view
        // model, whose answer returns through mXaxisSelectBean.
        e?.let {
            val xIndex = e.getX()
            //chart 触发Value Selected 获取该点数据
            mSportViewModel.getXaxisSelectInfo(xIndex, mCurType)
        }
    }

}
