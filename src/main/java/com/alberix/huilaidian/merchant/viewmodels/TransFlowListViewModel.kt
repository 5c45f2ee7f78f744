/*
 * Holds the state behind a transaction-flow list screen: a mutable filter, merchant, device-type
 * and device lists, a trade summary and a paged trade list. Results are fetched through apiLaunch
 * or apiSync and published through LiveData for observers. Device lists are fetched once and then
 * narrowed locally by type. queryTradeList builds paged LiveData whose page keys are copies of the
 * request params with currentPage advanced, and paging stops at the server's totalNum.
 * updateFilter edits the current filter in place and sets it back so observers are notified.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail
import com.alberix.huilaidian.merchant.apiservice.device.DeviceInfo
import com.alberix.huilaidian.merchant.apiservice.device.DeviceInfosReq
import com.alberix.huilaidian.merchant.apiservice.device.DeviceType
import com.alberix.huilaidian.merchant.apiservice.device.DeviceTypesReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchListReq
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeListParams
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeListReq
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeSummaryBody
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.withNewPublic

import java.util.Calendar

import kotlinx.coroutines.Job

class TransFlowListViewModel : BaseViewModel() {

  /**
   * Replaced on every queryTradeList call, so it is only initialized once that method has run.
   */
  private lateinit var CLiveData: LiveData<PagedList<TradeDetail>>

  val flowFilterData by lazy {
    MutableLiveData(FlowFilterData())
  }


  /**
   * Mutable so that updateFilter can edit one instance in place. Most selections are kept as a
   * value plus an index field, and all of them start as null. hasTitle is evaluated each time an
   * instance is constructed.
   */
  data class FlowFilterData(
    var mrchNo: String? = null,
    var mrchIndex: Int? = null,
    var mrchInfo: MrchInfo? = null,
    var beginTime: Calendar? = null,
    var endTime: Calendar? = null,
    var devSn: String? = null,
    var devSnIndex: Int? = null,
    var devType: String? = null,
    var devTypeName: String? = null,
    var aliasName: String? = null,
    var devTypeIndex: Int? = null,
    var transStatusIndex: Int? = null,
    var transStatus: String? = null,
    var transIndex: Int? = null,
    var transType: String? = null,
    var payIndex: Int? = null,
    var payType: String? = null,
    var device: DeviceInfo? = null,
    var hasTitle: Boolean = !getAppUserInfoOrEmpty().isOperator(), //经办人隐藏标题
    var checked: Boolean = false
  )

  val employmentState by lazy { OnceLiveData<Int>() }
  /**
   * 显示-是否可选择
   */
  val showSelect by lazy { OnceLiveData<Boolean>() }

  val refreshListLive by lazy { OnceLiveData<Boolean>() }

  val refreshDeviceLive by lazy { OnceLiveData<Boolean>() }

  val mrchList by lazy {
    MutableLiveData<List<MrchInfo>>()
  }

  val devTypes by lazy {
    MutableLiveData<List<DeviceType>>()
  }

  val devInfos by lazy {
    MutableLiveData<List<DeviceInfo>>()
  }

  val tradeSummary by lazy {
    MutableLiveData<TradeSummaryBody>()
  }

  private var loadJob: Job? = null

  /**
   * Tracks only the job from the latest loadMrchList call; a null job gives false.
   */
  fun isLoadingMrch(): Boolean = loadJob?.isActive == true


  /**
   * On a failed result the previous merchant list is kept, and the loading dismissal is sent in
   * either case.
   */
  fun loadMrchList() {
    loadJob = apiLaunch {
      val req = MrchListReq().withNewPublic()
      val result = service.mrchList(req)
      if (result.isSuccess()) {
        mrchList.value = result.respBody?.mrchInfoList ?: listOf()
      }
      uiEvent.dismissLoading()
    }
  }

  val filterDevInfos by lazy {
    MutableLiveData<List<DeviceInfo>>()
  }

  fun queryDevInfos(type: DeviceType?) {
    // Fetches only when either cached list is missing. Otherwise the call does nothing, even with
    // a non-null type, so filtering cached data goes through filterDevicesByType.
    if (devTypes.value == null || devInfos.value == null) {
      apiLaunch {
        // device types are fetched before device infos
        val types = async { service.deviceTypes(DeviceTypesReq().withNewPublic()) }.await()
        val devs = async { service.deviceInfos(DeviceInfosReq().withNewPublic()) }.await()
        types.dispatchApiEvent {
          devTypes.value = it?.deviceTypes ?: listOf()
        }
        devs.dispatchApiEvent {
          devInfos.value = it?.deviceInfos ?: listOf()
          // Applies the optional type after devices arrive, so filterDevInfos reflects it.
          type?.run { filterDevicesByType(this) }
        }
      }
    }
  }

  /**
   * Keeps devices whose devType.type equals type.type, and a null or empty type.type keeps all of
   * them. Before devInfos is loaded, the result is an empty list.
   */
  fun filterDevicesByType(type: DeviceType) {

    filterDevInfos.value = devInfos.value?.run {
      ArrayList<DeviceInfo>().apply {
        this@run.forEach {
          if (type.type.isNullOrEmpty() || it.devType?.type == type.type) {
            this.add(it)
          }
        }
      }
    } ?: ArrayList()
  }

  fun queryTradeList(params: TradeListParams) : LiveData<PagedList<TradeDetail>> {

    // Mutates the caller's params, forcing page 1 with 20 items to match pagingConfig.
    params.currentPage = "1"
    params.pageSize = "20"

    CLiveData = LivePagedListBuilder<TradeListParams, TradeDetail>(
      TradeDataFactory(
        onInitial = { _, callback ->
          val page = params.currentPage?.toInt()?:1
          XLog.d("TransFlowListViewModel.queryTradeList onInitial page == $page")
          val result = apiSync {
            // The next key is null once loadNum reaches totalNum. For example, with totalNum 45
            // and 20 loaded, the next key has currentPage "2". A null result gives an empty list
            // and totalNum 0, so no further page is requested.
            service.tradeList(TradeListReq().apply {
              reqBody = params
            }.withNewPublic())
          }
          result?.dispatchApiEvent(needPost = true)
          val tradeList = result?.respBody?.tradeInfoList?: listOf()
          val loadNum = tradeList.size
          val totalNum = result?.respBody?.totalNum?.toInt()?:0
          callback.onResult(
            tradeList,
            null,
            if (loadNum >= totalNum) null else params.copy(currentPage = "${page + 1}")
          )
        },
        onAfter = { p, callback ->
          val page = p.key.currentPage?.toInt()?:1
          XLog.d("TransFlowListViewModel.queryTradeList onAfter page == $page")
          val result = apiSync {
            // A next page is requested only if a full 20 came back and page*20 is below totalNum.
            // With totalNum 45, page 2 gives 40<45, so page 3 loads. Page 3 gives 60, which is not
            // below 45, so paging stops.
            service.tradeList(TradeListReq().apply {
              reqBody = p.key
            }.withNewPublic())
          }
          result?.dispatchApiEvent(needPost = true)
          val tradeList = result?.respBody?.tradeInfoList?: listOf()
          val loadNum = tradeList.size
          callback.onResult(
            tradeList,
            if (loadNum >= 20 && page * 20 < (result?.respBody?.totalNum?.toInt()?:0)) p.key.copy(currentPage = "${page + 1}") else null
          )
        }
      ),
      pagingConfig
    ).build()

    return CLiveData
  }

  /**
   * Sets the same page fields on the shared params as queryTradeList does. A null body becomes an
   * empty TradeSummaryBody.
   */
  fun queryTradeSummary(params: TradeListParams) {
    params.currentPage = "1"
    params.pageSize = "20"
    apiLaunch {
      val result = service.tradeSummary(TradeListReq().apply {
        reqBody = params
      }.withNewPublic())
      result.dispatchApiEvent {
        tradeSummary.value = it ?: TradeSummaryBody()
      }
    }
  }

  /**
   * Falls back to a fresh FlowFilterData when there is no value. Setting the same instance back
   * still notifies observers.
   */
  fun updateFilter(init: FlowFilterData.() -> Unit) {
    with(flowFilterData.value ?: FlowFilterData()) {
      init(this)
      flowFilterData.value = this
    }
  }

  companion object {
    /**
     * Page size, prefetch distance and initial hint are all 20, matching the hard-coded 20 in the
     * page arithmetic of queryTradeList.
     */
    private val pagingConfig = PagedList.Config.Builder()
      .setPageSize(20) //配置分页加载的数量
      .setPrefetchDistance(20) // 设置预取距离
      .setEnablePlaceholders(false)
      .setInitialLoadSizeHint(20) //初次加载的数量
      .build()

  }
}
