/*
 * Lets the user pick a province and then a city on a two-page ViewPager with tabs, and hands the
 * chosen pair back through an activity-scoped view model before popping the back stack.
 * onViewCreated reads the optional defaults and the province limit from the arguments, builds one
 * RecyclerView per page, wires both adapters and observes three LiveData streams from the
 * fragment-scoped view model. A province click clears the city selection and requests that
 * province's cities. A city click posts the result. Both adapters track the highlighted row
 * through a pair of fields, a position and a name, that onBindViewHolder keeps in step.
 */
package com.alberix.huilaidian.merchant.fragments.common

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy as fragmentCreateViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.AreaInfo
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.RecyclerViewDivider
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.viewmodels.AreaInfoViewModel

class AreaInfoFragment : BaseFragment() {
    /**
     * Defaults set by setDefIInfo; only when both are non-null does the picker open with their
     * names as tab titles and load through loadDefaultInfos.
     */
    private var mDefProvince: AreaInfo? = null
    private var mDefCity: AreaInfo? = null
    /**
     * When non-empty, only the province whose areaId equals this value is listed.
     */
    private var mProvinceLimit: String? = null

    private var mProvinceAdapter = AreaItemAdapter()
    private var mCityAdapter = AreaItemAdapter()
    private var mPageAdapter: AreaViewPagerAdapter = AreaViewPagerAdapter()

    /**
     * Scoped to this fragment's own ViewModelStore, separate from resultVM.
     */
    private val viewModel: AreaInfoViewModel by createViewModelLazy(
        AreaInfoViewModel::class,
        { viewModelStore },
        null
    )

    // Shared with the activity so the caller can read the chosen province and city
    private val resultVM: AreaInfoViewModel by fragmentCreateViewModelLazy(
        AreaInfoViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    override fun layoutResId(): Int = R.layout.fragment_dialog_area

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "省市"
        }

        arguments?.let {
            val args = AreaInfoFragmentArgs.fromBundle(it)
            mProvinceLimit = args.limitProvince
            // Defaults are kept only if there is no limit or the default province matches it; for
            // example, limit "A" with default province "B" drops both defaults and the picker
            // starts empty.
            if (mProvinceLimit.isNullOrEmpty() || args.defProvince?.areaId == mProvinceLimit) setDefIInfo(args.defProvince, args.defCity)
        }

        context?.let { ctx ->
            val rvProvince = RecyclerView(ctx)
            val rvCity = RecyclerView(ctx)
            // 15dp is converted to pixels and truncated; at density 2.0 this gives 30 px.
            val divider = RecyclerViewDivider().apply {
                paddingStart = (
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        15f,
                        ctx.resources.displayMetrics
                    ).toInt()
                )
                this.divider = (
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.uikit_horizontal_divider
                    )
                )
            }
            rvProvince.addItemDecoration(divider)
            // The city list gets its own decoration instance with the same inset and drawable.
            rvCity.addItemDecoration(RecyclerViewDivider().apply {
                paddingStart = (
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        15f,
                        ctx.resources.displayMetrics
                    ).toInt()
                )
                this.divider = (
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.uikit_horizontal_divider
                    )
                )
            })
            rvProvince.layoutManager = LinearLayoutManager(ctx)
            rvCity.layoutManager = LinearLayoutManager(ctx)

            // The old position is captured before it is overwritten, so that both the old row and
            // the new row can be rebound to move the highlight.
            mProvinceAdapter.setOnItemClickListener {
                val selectedPos = mProvinceAdapter.selectedPosition
                mProvinceAdapter.selectedPosition = it
                val provinceData = mProvinceAdapter.getItemData(it)
                // Resetting to two titles makes the city page exist, with the province name on tab
                // 0 and a placeholder on tab 1.
                mPageAdapter.pageTitles.apply {
                    clear()
                    add(provinceData.areaName ?: "")
                    add("请选择")
                }
                mPageAdapter.notifyDataSetChanged()
                if (selectedPos >= 0) {
                    mProvinceAdapter.notifyItemChanged(selectedPos)
                }
                mProvinceAdapter.notifyItemChanged(it)
                // The city selection is cleared before new cities are requested, so that a city
                // highlighted for the previous province is not reapplied.
                mCityAdapter.selectedPosition = -1
                mCityAdapter.selectedName = null
                // Empties the list so stale cities disappear until cityInfos delivers the new
                // ones.
                mCityAdapter.submitList(null)
                viewModel.loadAreaInfos(false, true, provinceData.areaId)
            }
            rvProvince.adapter = mProvinceAdapter
            mCityAdapter.setOnItemClickListener {
                // The position must be set before selectedItem is read, because selectedItem is
                // derived from it.
                mCityAdapter.selectedPosition = it
                val provinceData = mProvinceAdapter.selectedItem
                val cityData = mCityAdapter.selectedItem
                resultVM.areaResultInfos.value = Pair(provinceData!!, cityData!!)
                findNavController().popBackStack()
            }
            rvCity.adapter = mCityAdapter
            // Replaces the instance created with the field. Its count follows pageTitles, so
            // without both defaults only the province page shows until a province is clicked.
            mPageAdapter = AreaViewPagerAdapter()
            mPageAdapter.pageTitles.apply {
                if (mDefProvince != null && mDefCity != null) {
                    clear()
                    add(mDefProvince?.areaName ?: "")
                    add(mDefCity?.areaName ?: "")
                }
            }
            // List index equals page position: 0 is provinces, 1 is cities. onPageSelected relies
            // on this order.
            mPageAdapter.pageViews.apply {
                clear()
                add(rvProvince)
                add(rvCity)
            }
            requireView().findViewById<ViewPager>(R.id.viewPager).adapter = mPageAdapter
            requireView().findViewById<TabLayout>(R.id.tabLayout)
                .setupWithViewPager(requireView().findViewById(R.id.viewPager))
            requireView().findViewById<ViewPager>(R.id.viewPager)
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    // On returning to a page, scrolls that page's list to its highlighted row.
                    override fun onPageSelected(position: Int) {
                        when (position) {
                            0 -> {
                                mPageAdapter.pageViews.getOrNull(0)
                                    ?.scrollToPosition(mProvinceAdapter.selectedPosition)
                            }
                            1 -> {
                                mPageAdapter.pageViews.getOrNull(1)
                                    ?.scrollToPosition(mCityAdapter.selectedPosition)
                            }
                        }
                    }
                })

            viewModel.provinceInfos.observe(viewLifecycleOwner) {
                // With limit "A", only items whose areaId is "A" survive; with no limit, every
                // item is kept.
                mProvinceAdapter.submitList(it.filter { info ->
                    if (mProvinceLimit.isNullOrEmpty()) return@filter true
                    return@filter info.areaId == mProvinceLimit
                })
            }

            viewModel.cityInfos.observe(viewLifecycleOwner) {
                mCityAdapter.submitList(it)
                // Jumps to the city tab once cities arrive. Tab 1 exists only after a province
                // click has set two titles.
                requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)?.select()
            }

            viewModel.defaultInfos.observe(viewLifecycleOwner) {
                mCityAdapter.submitList(it.second)
                requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)?.select()
                // The index is looked up in the filtered list, so it matches the rows actually
                // displayed.
                val provinces = it.first.filter { info ->
                    if (mProvinceLimit.isNullOrEmpty()) return@filter true
                    return@filter info.areaId == mProvinceLimit
                }
                provinces.forEachIndexed { idx, item ->
                    if (item.areaId == mDefProvince?.areaId) {
                        mProvinceAdapter.selectedPosition = idx
                    }
                }
                mProvinceAdapter.submitList(provinces)
            }

            // Both defaults are required; with either one missing, a plain load is done instead.
            if (mDefProvince == null || mDefCity == null) {
                viewModel.loadAreaInfos(true)
            } else {
                // These names are set before data arrives. Each setter resets selectedPosition to
                // -1, so name matching decides the highlight until the defaultInfos observer sets
                // the province index.
                mProvinceAdapter.selectedName = mDefProvince?.areaName
                mCityAdapter.selectedName = mDefCity?.areaName
                viewModel.loadDefaultInfos(mDefProvince?.areaId ?: "")
            }
        }
    }

    /**
     * Only stores the values; they are read in onViewCreated and in its defaultInfos observer.
     */
    fun setDefIInfo(province: AreaInfo?, city: AreaInfo?) {
        this.mDefProvince = province
        this.mDefCity = city
    }

    private class AreaItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The root of adapter_area_item must be a TextView, or this cast throws.
         */
        val tvAreaName = itemView as TextView
    }

    /**
     * Items count as the same only if they are the same instance. Freshly loaded objects with
     * equal areaIds are therefore treated as different items.
     */
    private class AreaDiffCallback : DiffUtil.ItemCallback<AreaInfo>() {

        override fun areItemsTheSame(oldItem: AreaInfo, newItem: AreaInfo): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: AreaInfo, newItem: AreaInfo): Boolean {
            return oldItem.areaId == newItem.areaId
        }

    }

    private class AreaItemAdapter : ListAdapter<AreaInfo, AreaItemHolder>(AreaDiffCallback()) {

        /**
         * Selection is held in two forms. A position of 0 or more takes precedence; otherwise
         * selectedName is matched against areaName.
         */
        var selectedPosition: Int = -1
        /**
         * Assigning a name always clears the position, switching the adapter to name-matching
         * mode.
         */
        var selectedName: String? = null
            set(value) {
                selectedPosition = -1
                field = value
            }
        private var mItemListener: (pos: Int) -> Unit = { }

        val selectedItem: AreaInfo?
            get() {
                // Returns null when nothing is selected or when the position lies beyond the
                // current list, for example after the list was emptied.
                if (currentList.isEmpty() || selectedPosition < 0 || currentList.size <= selectedPosition) return null
                return getItem(selectedPosition)
            }

        fun getItemData(position: Int): AreaInfo = getItem(position)

        fun setOnItemClickListener(listener: (position: Int) -> Unit) {
            mItemListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AreaItemHolder {
            return AreaItemHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_area_item,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: AreaItemHolder, position: Int) {
            val data: AreaInfo = getItem(position)
            holder.tvAreaName.text = data.areaName
            holder.itemView.setOnClickListener {
                // Uses the position captured at bind time.
                mItemListener.invoke(position)
            }
            if (selectedPosition >= 0) {
                // Only the row at selectedPosition is marked selected; that row also refreshes
                // selectedName.
                holder.itemView.isSelected = (position == selectedPosition).also {
                    if (it) {
                        // Assigning selectedName resets selectedPosition to -1, so the next line
                        // must restore it.
                        selectedName = data.areaName
                        selectedPosition = position
                    }
                }
            } else if (!selectedName.isNullOrEmpty()) {
                selectedName?.let {
                    holder.itemView.isSelected = (data.areaName == it).also { selected ->
                        if (selected) {
                            selectedName = data.areaName
                            selectedPosition = position
                        }
                    }
                }
            } else {
                // With neither a position nor a name set, every row is unselected.
                holder.itemView.isSelected = false
                selectedName = null
                selectedPosition = -1
            }
        }
    }

    internal class AreaViewPagerAdapter : PagerAdapter() {
        /**
         * Starts with a single placeholder title, so only one page exists.
         */
        var pageTitles = mutableListOf("请选择")

        var pageViews = mutableListOf<RecyclerView>()

        override fun getPageTitle(position: Int): CharSequence? = pageTitles.getOrNull(position)

        /**
         * The count comes from the titles, not the views, so two views with one title show only
         * the province page.
         */
        override fun getCount(): Int {
            return pageTitles.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page object is the RecyclerView itself, as returned by instantiateItem.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Reuses the prebuilt list for this position instead of creating a new view.
            val result = pageViews.getOrNull(position)
            if (null != result) {
                container.addView(
                    result,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                return result
            }
            return super.instantiateItem(container, position)
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the view stored at this position rather than the passed object; the two are
            // the same instance.
            pageViews.getOrNull(position)?.run { container.removeView(this) }
        }
    }
}
