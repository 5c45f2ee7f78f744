/*
 * Describes the app's remote server API as a Retrofit service interface, with no logic of its own.
 * Each suspend method stands for one POST endpoint. Its single @Body argument is encoded by the
 * converter set on the Retrofit instance, and the decoded response object is returned to the
 * calling coroutine. Control runs from a caller in a coroutine into the proxy that Retrofit
 * generates, out to the base URL plus the relative path, and back as either a value or a thrown
 * exception. The only shared state is the companion's header constants, which mark the endpoints
 * that are called without the login token. Request and response types with no import line resolve
 * from this same package.
 */
package com.alberix.huilaidian.merchant.apiservice

import com.alberix.huilaidian.merchant.apiservice.ads.AdsListReq
import com.alberix.huilaidian.merchant.apiservice.ads.AdsListResp
import com.alberix.huilaidian.merchant.apiservice.appupdate.AppletsReq
import com.alberix.huilaidian.merchant.apiservice.appupdate.AppletsResp
import com.alberix.huilaidian.merchant.apiservice.balance.BalanceReq
import com.alberix.huilaidian.merchant.apiservice.balance.BalanceRsp
import com.alberix.huilaidian.merchant.apiservice.balance.BalanceUserInfoReq
import com.alberix.huilaidian.merchant.apiservice.balance.BalanceUserInfoRsp
import com.alberix.huilaidian.merchant.apiservice.balance.BankCardNoReq
import com.alberix.huilaidian.merchant.apiservice.balance.BankCardNoRsp
import com.alberix.huilaidian.merchant.apiservice.balance.CashDetailReq
import com.alberix.huilaidian.merchant.apiservice.balance.CashDetailRsp
import com.alberix.huilaidian.merchant.apiservice.balance.CashLimitReq
import com.alberix.huilaidian.merchant.apiservice.balance.CashLimitRsp
import com.alberix.huilaidian.merchant.apiservice.balance.CashListReq
import com.alberix.huilaidian.merchant.apiservice.balance.CashListRsp
import com.alberix.huilaidian.merchant.apiservice.balance.CashReq
import com.alberix.huilaidian.merchant.apiservice.balance.CashRsp
import com.alberix.huilaidian.merchant.apiservice.balance.DayBillDetailReq
import com.alberix.huilaidian.merchant.apiservice.balance.DayBillDetailResp
import com.alberix.huilaidian.merchant.apiservice.balance.MsgCodeReq
import com.alberix.huilaidian.merchant.apiservice.balance.MsgCodeRsp
import com.alberix.huilaidian.merchant.apiservice.balance.TradeTypeReq
import com.alberix.huilaidian.merchant.apiservice.balance.TradeTypeResp
import com.alberix.huilaidian.merchant.apiservice.beans.MultiMerReq
import com.alberix.huilaidian.merchant.apiservice.beans.MultiMerResp
import com.alberix.huilaidian.merchant.apiservice.beans.StoreQrPicReq
import com.alberix.huilaidian.merchant.apiservice.beans.StoreQrPicResp
import com.alberix.huilaidian.merchant.apiservice.bills.BillDetailReq
import com.alberix.huilaidian.merchant.apiservice.bills.BillDetailResp
import com.alberix.huilaidian.merchant.apiservice.bills.BillLineChartReq
import com.alberix.huilaidian.merchant.apiservice.bills.BillLineChartResp
import com.alberix.huilaidian.merchant.apiservice.bills.BillListReq
import com.alberix.huilaidian.merchant.apiservice.bills.BillListResp
import com.alberix.huilaidian.merchant.apiservice.bills.DeviceBillsReq
import com.alberix.huilaidian.merchant.apiservice.bills.DeviceBillsResp
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevDetailReq
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevDetailResp
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevListReq
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevListResp
import com.alberix.huilaidian.merchant.apiservice.csndevice.DeviceAnalysisReq
import com.alberix.huilaidian.merchant.apiservice.csndevice.DeviceAnalysisResp
import com.alberix.huilaidian.merchant.apiservice.csndevice.OperateDeviceReq
import com.alberix.huilaidian.merchant.apiservice.csndevice.OperateDeviceResp
import com.alberix.huilaidian.merchant.apiservice.customer.SaveCustomerReq
import com.alberix.huilaidian.merchant.apiservice.customer.SaveCustomerResp
import com.alberix.huilaidian.merchant.apiservice.d0face.D0FaceApproveReq
import com.alberix.huilaidian.merchant.apiservice.d0face.D0FaceApproveResp
import com.alberix.huilaidian.merchant.apiservice.d0face.D0FacePicUploadReq
import com.alberix.huilaidian.merchant.apiservice.d0face.D0FacePicUploadResp
import com.alberix.huilaidian.merchant.apiservice.d0face.D0FaceSdkLicenseReq
import com.alberix.huilaidian.merchant.apiservice.d0face.D0FaceSdkLicenseResp
import com.alberix.huilaidian.merchant.apiservice.d0settle.AutoCashSetReq
import com.alberix.huilaidian.merchant.apiservice.d0settle.AutoCashSetResp
import com.alberix.huilaidian.merchant.apiservice.d0settle.ModifySettleReq
import com.alberix.huilaidian.merchant.apiservice.d0settle.ModifySettleResp
import com.alberix.huilaidian.merchant.apiservice.d0settle.QueryExameReq
import com.alberix.huilaidian.merchant.apiservice.d0settle.QueryExameResp
import com.alberix.huilaidian.merchant.apiservice.d0settle.QueryTypeReq
import com.alberix.huilaidian.merchant.apiservice.d0settle.QueryTypeResp
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleBalanceReq
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleBalanceResp
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleCashCheckReq
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleCashCheckResp
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleCashReq
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleCashResp
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleHomePageReq
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleHomePageResp
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleSingleFlowReq
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleSingleFlowResp
import com.alberix.huilaidian.merchant.apiservice.devbalance.IncentiveDetailReq
import com.alberix.huilaidian.merchant.apiservice.devbalance.IncentiveDetailResp
import com.alberix.huilaidian.merchant.apiservice.devbalance.MyIncentiveReq
import com.alberix.huilaidian.merchant.apiservice.devbalance.MyIncentiveResp
import com.alberix.huilaidian.merchant.apiservice.device.DeviceInfosReq
import com.alberix.huilaidian.merchant.apiservice.device.DeviceInfosResp
import com.alberix.huilaidian.merchant.apiservice.device.DeviceTypesReq
import com.alberix.huilaidian.merchant.apiservice.device.DeviceTypesResp
import com.alberix.huilaidian.merchant.apiservice.device.ModifyDeviceReq
import com.alberix.huilaidian.merchant.apiservice.device.ModifyDeviceResp
import com.alberix.huilaidian.merchant.apiservice.game.GameNumReq
import com.alberix.huilaidian.merchant.apiservice.game.GameNumResp
import com.alberix.huilaidian.merchant.apiservice.home.DebitStatusReq
import com.alberix.huilaidian.merchant.apiservice.home.DebitStatusResp
import com.alberix.huilaidian.merchant.apiservice.home.HomeAmtReq
import com.alberix.huilaidian.merchant.apiservice.home.HomeAmtResp
import com.alberix.huilaidian.merchant.apiservice.home.HomeDeviceReq
import com.alberix.huilaidian.merchant.apiservice.home.HomeDeviceResp
import com.alberix.huilaidian.merchant.apiservice.home.HomePageReq
import com.alberix.huilaidian.merchant.apiservice.home.HomePageResp
import com.alberix.huilaidian.merchant.apiservice.home.HomeReportReq
import com.alberix.huilaidian.merchant.apiservice.home.HomeReportResp
import com.alberix.huilaidian.merchant.apiservice.home.HomeSubsidyReq
import com.alberix.huilaidian.merchant.apiservice.home.HomeSubsidyResp
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterListReq
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterListResp
import com.alberix.huilaidian.merchant.apiservice.home.HzgStatusReq
import com.alberix.huilaidian.merchant.apiservice.home.HzgStatusResp
import com.alberix.huilaidian.merchant.apiservice.home.WaterDetailReq
import com.alberix.huilaidian.merchant.apiservice.home.WaterDetailResp
import com.alberix.huilaidian.merchant.apiservice.market.MarketAccessInfoBody
import com.alberix.huilaidian.merchant.apiservice.message.BillingNoticeDetailReq
import com.alberix.huilaidian.merchant.apiservice.message.BillingNoticeDetailResp
import com.alberix.huilaidian.merchant.apiservice.message.MessageListReq
import com.alberix.huilaidian.merchant.apiservice.message.MessageListResp
import com.alberix.huilaidian.merchant.apiservice.message.MsgBatchReceiptReq
import com.alberix.huilaidian.merchant.apiservice.message.MsgReceiptReq
import com.alberix.huilaidian.merchant.apiservice.mrch.CreateESignReq
import com.alberix.huilaidian.merchant.apiservice.mrch.CreateESignResp
import com.alberix.huilaidian.merchant.apiservice.mrch.DetailMrchInfoReq
import com.alberix.huilaidian.merchant.apiservice.mrch.DetailMrchInfoResp
import com.alberix.huilaidian.merchant.apiservice.mrch.DetailStoreInfoReq
import com.alberix.huilaidian.merchant.apiservice.mrch.DetailStoreInfoResp
import com.alberix.huilaidian.merchant.apiservice.mrch.ESignCodeReq
import com.alberix.huilaidian.merchant.apiservice.mrch.ESignCodeResp
import com.alberix.huilaidian.merchant.apiservice.mrch.IMrchSetTokenAmountReq
import com.alberix.huilaidian.merchant.apiservice.mrch.IMrchSetTokenAmountResp
import com.alberix.huilaidian.merchant.apiservice.mrch.MercAppealReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MercAppealReq2
import com.alberix.huilaidian.merchant.apiservice.mrch.MercAppealResp
import com.alberix.huilaidian.merchant.apiservice.mrch.MercAppealResp2
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchModifyApplicationReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchModifyApplicationResp
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchModifyReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchModifyResp
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchSubmitReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchSubmitResp
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchantBindReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchantBindResp
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchantUnBindReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MerchantUnBindResp
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchAreaLimitReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchAreaLimitResp
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchInfoReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchInfoResp
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchJurisdictionReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchJurisdictionResp
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchListReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchListResp
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusReq
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusResp
import com.alberix.huilaidian.merchant.apiservice.mrch.NagentMerchInfoReq
import com.alberix.huilaidian.merchant.apiservice.mrch.NagentMerchInfoResp
import com.alberix.huilaidian.merchant.apiservice.mrch.SettleCardChangeReq
import com.alberix.huilaidian.merchant.apiservice.mrch.SettleCardChangeResp
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorDetailReq
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorDetailResp
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorListReq
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorListResp
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorPwdSetReq
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorSetReq
import com.alberix.huilaidian.merchant.apiservice.operator.QueryElecCodeReq
import com.alberix.huilaidian.merchant.apiservice.operator.QueryElecCodeResp
import com.alberix.huilaidian.merchant.apiservice.operator.StoreListWithDevicesReq
import com.alberix.huilaidian.merchant.apiservice.operator.StoreListWithDevicesResp
import com.alberix.huilaidian.merchant.apiservice.pay.ScanPayReq
import com.alberix.huilaidian.merchant.apiservice.pay.ScanPayResp
import com.alberix.huilaidian.merchant.apiservice.realname.RealNameAuthReq
import com.alberix.huilaidian.merchant.apiservice.realname.RealNameAuthResp
import com.alberix.huilaidian.merchant.apiservice.settle.SettleFlowReq
import com.alberix.huilaidian.merchant.apiservice.settle.SettleFlowRsp
import com.alberix.huilaidian.merchant.apiservice.settle.SettleMrchInfoReq
import com.alberix.huilaidian.merchant.apiservice.settle.SettleMrchInfoResp
import com.alberix.huilaidian.merchant.apiservice.transflow.MerchantTradeSumReq
import com.alberix.huilaidian.merchant.apiservice.transflow.MerchantTradeSumResp
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeDetailReq
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeDetailResp
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeListReq
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeListResp
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeStatusReq
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeStatusResp
import com.alberix.huilaidian.merchant.apiservice.transflow.TradeSummaryResp
import com.alberix.huilaidian.merchant.apiservice.transflow.TransRefundReq
import com.alberix.huilaidian.merchant.apiservice.transflow.TransRefundResp
import com.alberix.huilaidian.merchant.apiservice.user.BankCardCashSetReq
import com.alberix.huilaidian.merchant.apiservice.user.BankCardCashSetResp
import com.alberix.huilaidian.merchant.apiservice.user.BankCardDetailReq
import com.alberix.huilaidian.merchant.apiservice.user.BankCardDetailResp
import com.alberix.huilaidian.merchant.apiservice.user.BankCardUnbindReq
import com.alberix.huilaidian.merchant.apiservice.user.BankCardUnbindResp
import com.alberix.huilaidian.merchant.apiservice.user.BankCardsReq
import com.alberix.huilaidian.merchant.apiservice.user.BankCardsResp
import com.alberix.huilaidian.merchant.apiservice.user.BindCardReq
import com.alberix.huilaidian.merchant.apiservice.user.BindCardResp
import com.alberix.huilaidian.merchant.apiservice.user.LoginReq
import com.alberix.huilaidian.merchant.apiservice.user.LoginResp
import com.alberix.huilaidian.merchant.apiservice.user.LogoutReq
import com.alberix.huilaidian.merchant.apiservice.user.LogoutResp
import com.alberix.huilaidian.merchant.apiservice.user.ModifyPasswordReq
import com.alberix.huilaidian.merchant.apiservice.user.ModifyPasswordResp
import com.alberix.huilaidian.merchant.apiservice.user.RegisterReq
import com.alberix.huilaidian.merchant.apiservice.user.RegisterResp
import com.alberix.huilaidian.merchant.apiservice.user.ResetPasswordReq
import com.alberix.huilaidian.merchant.apiservice.user.ResetPwdResp
import com.alberix.huilaidian.merchant.apiservice.user.UserInfoReq
import com.alberix.huilaidian.merchant.apiservice.user.UserInfoResp
import com.alberix.huilaidian.merchant.apiservice.verified.RealNameVerifiedReq
import com.alberix.huilaidian.merchant.apiservice.verified.RealNameVerifiedResp
import com.alberix.huilaidian.merchant.apiservice.wx.WeChatTradeNotifyQueryReq
import com.alberix.huilaidian.merchant.apiservice.wx.WeChatTradeNotifyQueryResp
import com.alberix.huilaidian.merchant.apiservice.wx.WeChatTradeNotifyUpdateReq
import com.alberix.huilaidian.merchant.apiservice.wx.WeChatTradeNotifyUpdateResp
import com.alberix.huilaidian.merchant.apiservice.wx.WxBindReq
import com.alberix.huilaidian.merchant.apiservice.wx.WxBindResp
import com.alberix.huilaidian.merchant.apiservice.wx.WxInfoReq
import com.alberix.huilaidian.merchant.apiservice.wx.WxInfoResp
import com.alberix.huilaidian.merchant.apiservice.wx.WxUnbindReq
import com.alberix.huilaidian.merchant.apiservice.wx.WxUnbindResp
import com.alberix.huilaidian.merchant.apiservice.wxauth.ApplyShowReq
import com.alberix.huilaidian.merchant.apiservice.wxauth.ApplyShowRsp
import com.alberix.huilaidian.merchant.apiservice.wxauth.ApplymentResultReq
import com.alberix.huilaidian.merchant.apiservice.wxauth.ApplymentResultResp
import com.alberix.huilaidian.merchant.apiservice.wxauth.WXAuthStatusReq
import com.alberix.huilaidian.merchant.apiservice.wxauth.WxAuthStatusRsp

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Only an instance from Retrofit.create gives this interface behaviour; nothing here is callable
 * on its own. For suspend methods, Retrofit enqueues the call and suspends the caller without
 * blocking its thread, and cancelling the coroutine cancels the HTTP call. A non-2xx status is
 * thrown as HttpException, and network failures surface as IOException. No path starts with a
 * slash, so each path, including the v3/ ones, is appended under the base URL's own path. Some
 * request types are shared: tradeList and tradeSummary both take TradeListReq, so a change to that
 * class changes both requests.
 */
interface ICoroutineService {
    companion object {
        /**
         * This is the public header name, so code outside this interface can compare request
         * headers against it instead of repeating the literal. Renaming it changes the header sent
         * by every method marked with WITHOUT_TOKEN_HEADER, because the full header string below
         * is built from it.
         */
        const val WITHOUT_TOKEN_HEADER_KEY = "WithoutToken"
        private const val WITHOUT_TOKEN_HEADER = "$WITHOUT_TOKEN_HEADER_KEY:true"
    }

    /***************************************** 业务模块 ******************************************/

    /**
     * 用户模块:登录
     */
    @Headers(WITHOUT_TOKEN_HEADER)
    @POST("login")
    suspend fun login(@Body params: LoginReq): LoginResp

    /**
     * 用户模块:退出登录
     */
    @POST("logout")
    suspend fun logout(@Body params: LogoutReq): LogoutResp

    /**
     * 用户模块:修改用户登录密码
     */
    @POST("modifyPassword")
    suspend fun modifyPassWord(@Body params: ModifyPasswordReq): ModifyPasswordResp

    /**
     * 用户模块:uid获取用户信息
     */
    @POST("userInfo")
    suspend fun queryUserInfo(@Body param: UserInfoReq): UserInfoResp

    /**
     * 用户模块:银行卡列表管理
     */
    @POST("bankCardList")
    suspend fun userBanks(@Body params: BankCardsReq): BankCardsResp

    /**
     * 用户模块:设置银行卡结算权限
     */
    @POST("bankCardCashSet")
    suspend fun userBankCashSet(@Body params: BankCardCashSetReq): BankCardCashSetResp

    /**
     * 用户模块:获取银行卡详细信息
     */
    @POST("bankCardDetail")
    suspend fun userBankDetail(@Body params: BankCardDetailReq): BankCardDetailResp

    /**
     * 用户模块:银行卡解绑
     */
    @POST("bankCardUnBind")
    suspend fun userBankUnbind(@Body params: BankCardUnbindReq): BankCardUnbindResp

    /**
     * 用户模块:根据不同类型获取验证码
     */
    @Headers(WITHOUT_TOKEN_HEADER)
    @POST("smsCode")
    suspend fun getSmsCode(@Body params: SmsCodeReq): SmsCodeResp

    /**
     * 用户模块:新用户注册
     */
    @Headers(WITHOUT_TOKEN_HEADER)
    @POST("register")
    suspend fun registerNew(@Body params: RegisterReq): RegisterResp

    /**
     * 用户模块:老用户忘记密码
     */
    @Headers(WITHOUT_TOKEN_HEADER)
    @POST("resetPassword")
    suspend fun resetPwdNew(@Body params: ResetPasswordReq): ResetPwdResp

    /**
     * 用户模块:根据类型获取图形验证码
     */
    @Headers(WITHOUT_TOKEN_HEADER)
    @POST("imgCode")
    suspend fun getImgCode(@Body params: ImgCodeReq): ImgCodeResp

    /**
     * 用户模块:修改留咨客服手机号和昵称
     */
    @POST("mobileModify")
    suspend fun mobileModify(@Body params: MobileModifyReq): MobileModifyResp

    /**
     * 用户模块:根据银行卡号获取银行信息
     */
    @POST("bank")
    suspend fun bankList(@Body params: BankListReq): BankListResp

    /**
     * 用户模块:根据银行卡查询支持的支行
     */
    @POST("bankBranch")
    suspend fun bankBranchList(@Body params: BankBranchListReq): BankBranchListResp

    /**
     * 用户模块:市级，县级行政区域查询
     */
    @POST("area")
    suspend fun areaInfo(@Body params: AreaInfoReq): AreaInfoResp

    /**
     * 用户模块:解绑或绑定银行卡
     */
    @POST("bankCardBind")
    suspend fun bindCard(@Body params: BindCardReq): BindCardResp

    /**
     * 用户模块:查询银行卡卡bin信息
     */
    @POST("cardBinInfo")
    suspend fun cardBinInfo(@Body params: CardBinInfoReq): CardBinInfoResp

    /**
     * 用户模块:根据mid获取身份证号码的规则
     */
    @POST("mercAppeal")
    suspend fun operMercAppeal(@Body params: MercAppealReq): MercAppealResp

    /**
     * This is a separate endpoint from mercAppeal, with its own MercAppealReq2 and MercAppealResp2
     * pair. Changing either appeal request class does not affect the other call. Unlike
     * operMercAppeal, it carries no WithoutToken header, as is true of every method in this block.
     */
    @POST("mercAppeal2")
    suspend fun operMercAppeal2(@Body params: MercAppealReq2): MercAppealResp2

    /**
     * 用户模块:查询商户申诉信息 和operMercAppeal 配合使用
     */
    @POST("settle/queryExame")
    suspend fun settleQueryExame(@Body params: QueryExameReq): QueryExameResp

    /**
     * 用户模块:获取商户的申诉结果
     */
    @POST("settle/queryType")
    suspend fun settleQueryType(@Body params: QueryTypeReq): QueryTypeResp

    /**
     * 用户模块:重新获取申诉的用户信息
     */
    @POST("public/ocrInfo")
    suspend fun ocrInfoReq(@Body params: OcrInfoReq): OcrInfoResp

    /**
     * The picture travels inside a D0FacePicUploadReq object, so it goes through the same body
     * converter as ordinary requests. nagentFileUpload, by contrast, hands Retrofit a ready-made
     * MultipartBody.
     */
    @POST("settle/appealPicUpload")
    suspend fun d0FacePicUpload(@Body params: D0FacePicUploadReq): D0FacePicUploadResp

    /**
     * This uses the same settle/ path prefix as the appeal queries above. The license comes back
     * inside D0FaceSdkLicenseResp through the converter, like any other response field.
     */
    @POST("settle/queryFaceLicense")
    suspend fun d0FaceLicense(@Body params: D0FaceSdkLicenseReq): D0FaceSdkLicenseResp

    /**
     * This posts the settle-change request to settle/modifySettle. Its request and response types
     * come from the d0settle package, like settleQueryExame and settleQueryType.
     */
    @POST("settle/modifySettle")
    suspend fun settleModifySettle(@Body params: ModifySettleReq): ModifySettleResp

    /**
     * The path segment D0FaceApprove is sent exactly as written, capital letters included. URL
     * paths are case-sensitive, so the casing must stay as it is to reach the same endpoint.
     */
    @POST("settle/D0FaceApprove")
    suspend fun d0FaceApprove(@Body params: D0FaceApproveReq): D0FaceApproveResp

    /**
     * 用户模块:修改结算卡
     */
    @POST("settleCardChange")
    suspend fun settleCardChange(@Body params: SettleCardChangeReq): SettleCardChangeResp

    /**
     * 消息中心:入账通知详情
     */
    @POST("msgCenter/onAccountDetail")
    suspend fun getBillingNoticeList(@Body param: BillingNoticeDetailReq): BillingNoticeDetailResp

    /*****************************************我的钱包******************************************/

    /**
     * 我的钱包:提现 重试 补单共用
     */
    @POST("point/cash")
    suspend fun runWithdraw(@Body params: CashReq): CashRsp

    /**
     * 我的钱包:获取提现最低限额和服务费
     */
    @POST("point/cashLimit")
    suspend fun actionCashLimit(@Body params: CashLimitReq): CashLimitRsp

    /**
     * 我的钱包:获取验证码
     */
    @POST("point/msgCode")
    suspend fun getMsgCode(@Body params: MsgCodeReq): MsgCodeRsp

    /**
     * 我的钱包:获取账户余额
     */
    @POST("point/balance")
    suspend fun getBalance(@Body params: BalanceReq): BalanceRsp

    /**
     * 我的钱包:根据类型获取银行卡号
     */
    @POST("bankCardNo")
    suspend fun getBankCardNo(@Body params: BankCardNoReq): BankCardNoRsp

    /**
     * 我的钱包:通过收益类型查询收益
     */
    @POST("point/tradeType")
    suspend fun queryTradeType(@Body params: TradeTypeReq): TradeTypeResp

    /**
     * 我的钱包:获取当天的收益详情
     */
    @POST("point/billDetail")
    suspend fun getDayBillDetail(@Body params: DayBillDetailReq): DayBillDetailResp

    /**
     * 我的钱包:取用户信息
     */
    @POST("point/userInfo")
    suspend fun getUserInfo(@Body params: BalanceUserInfoReq): BalanceUserInfoRsp

    /**
     * 我的钱包:获取提现详情
     */
    @POST("point/cashDetail")
    suspend fun getCashDetail(@Body params: CashDetailReq): CashDetailRsp

    /**
     * 我的钱包:获取提现列表
     */
    @POST("point/cashList")
    suspend fun getCashList(@Body params: CashListReq): CashListRsp

    /**
     * 我的钱包:激励金明细
     */
    @POST("point/incentiveDetail")
    suspend fun queryIncentiveDetail(@Body params: IncentiveDetailReq): IncentiveDetailResp

    /**
     * 我的钱包:我的激励金
     */
    @POST("point/myIncentive")
    suspend fun queryMyIncentive(@Body params: MyIncentiveReq): MyIncentiveResp

    /*******************************************************************************************************/

    @POST("v3/device/modifyAmt")
    suspend fun setTokenAmountInfo(@Body params: IMrchSetTokenAmountReq): IMrchSetTokenAmountResp

    /**
     * This posts ModifyRegIdReq to modifyRegId and returns ModifyRegIdResp. Both types resolve
     * from this package.
     */
    @POST("modifyRegId")
    suspend fun modifyRegId(@Body params: ModifyRegIdReq): ModifyRegIdResp

    /**
     * The method name and the path differ: queryDebitStatus posts to v3/storeList and returns
     * DebitStatusResp. Search by the path string, not the method name, when matching this call to
     * a server endpoint.
     */
    @POST("v3/storeList")
    suspend fun queryDebitStatus(@Body params: DebitStatusReq): DebitStatusResp

    /**
     * This call goes out without the token, and its path sits under v3/appConfig/. The HzgStatus
     * request and response types come from the home package.
     */
    @Headers(WITHOUT_TOKEN_HEADER)
    @POST("v3/appConfig/shopkeeper/status")
    suspend fun shopKeeperStatus(@Body params: HzgStatusReq): HzgStatusResp

    /**
     * This posts MultiMerReq to v3/shopListAndStoreList. One response type, MultiMerResp, carries
     * the result for that single path.
     */
    @POST("v3/shopListAndStoreList")
    suspend fun shopListAndStoreList(@Body params: MultiMerReq): MultiMerResp

    /**
     * This posts StarMercInfoReq to starMercInfo. Both types resolve from this package, since no
     * import names them.
     */
    @POST("starMercInfo")
    suspend fun starMercInfo(@Body params: StarMercInfoReq): StarMercInfoResp

    /**
     * This posts ModifyDeviceReq to device/modifyDevice. It is a different endpoint from
     * v3/device/modifyAmt, which setTokenAmountInfo uses.
     */
    @POST("device/modifyDevice")
    suspend fun deviceModify(@Body params: ModifyDeviceReq): ModifyDeviceResp

    /***************************************** 结算 ******************************************/

    @POST("settle/autoCashSet")
    suspend fun autoCashSet(@Body params: AutoCashSetReq): AutoCashSetResp

    /**
     * settle/balance is a different endpoint from point/balance, which getBalance calls. Each uses
     * its own request and response types, so the two balances are fetched and decoded separately.
     */
    @POST("settle/balance")
    suspend fun settleBalance(@Body params: SettleBalanceReq): SettleBalanceResp

    /**
     * settle/cash is separate from point/cash, which runWithdraw uses. Keeping the two request
     * classes apart matters when editing either flow.
     */
    @POST("settle/cash")
    suspend fun settleCash(@Body params: SettleCashReq): SettleCashResp

    /**
     * settle/cashCheck is its own endpoint. This interface does not chain it with settleCash, so
     * any check-then-cash order is for the caller to arrange.
     */
    @POST("settle/cashCheck")
    suspend fun settleCashCheck(@Body params: SettleCashCheckReq): SettleCashCheckResp

    /**
     * The request and response types come from the settle package, not d0settle, even though the
     * path is under settle/ like its neighbours.
     */
    @POST("settle/settleFlow")
    suspend fun settleFlow(@Body params: SettleFlowReq): SettleFlowRsp

    /**
     * This posts SettleHomePageReq to settle/settleHomePage. The method carries no WithoutToken
     * header.
     */
    @POST("settle/settleHomePage")
    suspend fun settleHomePage(@Body params: SettleHomePageReq): SettleHomePageResp

    /**
     * wxInfo is sent with the token. By contrast, wxBind just below is marked WithoutToken.
     */
    @POST("wxInfo")
    suspend fun queryWxInfo(@Body params: WxInfoReq): WxInfoResp

    /**
     * This is the only method in the wx group that carries the WithoutToken header. wxInfo and
     * wxUnBind do not.
     */
    @Headers(WITHOUT_TOKEN_HEADER)
    @POST("wxBind")
    suspend fun weChatBind(@Body params: WxBindReq): WxBindResp

    /**
     * The path is wxUnBind, with a capital B, sent verbatim. The method name uses different
     * casing, so search by the path string.
     */
    @POST("wxUnBind")
    suspend fun weChatUnbind(@Body params: WxUnbindReq): WxUnbindResp

    /**
     * The response type is named WxAuthStatusRsp, while the request is WXAuthStatusReq. Both come
     * from the wxauth package.
     */
    @POST("wxAuth/getAuthStatus")
    suspend fun getWXAuthStatus(@Body params: WXAuthStatusReq): WxAuthStatusRsp

    /**
     * wxTradeNotify/query 收款通知 查询
     */
    @POST("wxTradeNotify/query")
    suspend fun queryWxTradeNotify(@Body param: WeChatTradeNotifyQueryReq): WeChatTradeNotifyQueryResp

    /**
     * wxTradeNotify/update 收款通知 开关更新
     */
    @POST("wxTradeNotify/update")
    suspend fun updateWxTradeNotify(@Body param: WeChatTradeNotifyUpdateReq): WeChatTradeNotifyUpdateResp


    /**
     * The path is under settle/, but the types are the settle package's SettleMrchInfoReq and
     * SettleMrchInfoResp, not the d0settle ones.
     */
    @POST("settle/querySettleInfo")
    suspend fun querySettleInfo(@Body params: SettleMrchInfoReq): SettleMrchInfoResp

    /**
     * D0 流水查询接口
     */
     @POST("settle/querySingleFlow")
     suspend fun querySingleFlow(@Body params: SettleSingleFlowReq): SettleSingleFlowResp

    /**
     * 设备号相关查询
     */
    @POST("secretKey")
    suspend fun querySecretKey(@Body params: SecretKeyReq): SecretKeyResp

    @POST("version")
    @Headers(WITHOUT_TOKEN_HEADER)
    suspend fun checkVersionNew(@Body param: VersionReq): VersionResp


    /**
     * scanPay         /scanPay         POST     钱包管理
     */
    @POST("scanPay")
    suspend fun scanPay(@Body params: ScanPayReq): ScanPayResp

    /**
     * device/deviceInfos         /device/deviceInfos         POST     设备管理
     */
    @POST("device/deviceInfos")
    suspend fun deviceInfos(@Body params: DeviceInfosReq): DeviceInfosResp

    /**
     * gameNum         /gameNum         POST     游艺边贴屏
     */
    @POST("gameNum")
    suspend fun gameInfo(@Body params: GameNumReq): GameNumResp

    /**
     * realNameAuth        /realNameAuth        POST             实名认证
     */
    @POST("realNameAuth")
    suspend fun realNameAuth(@Body params: RealNameAuthReq): RealNameAuthResp

    /**
     * cancelRegistration        /cancelRegistration        POST      用户模块
     */
    @POST("cancelRegistration")
    suspend fun cancelRegister(@Body params: CancelRegistrationReq): CancelRegistrationRsp

    /**
     * mobileFormat        /mobileFormat        POST      用户模块
     */
    @POST("mobileFormat")
    @Headers(WITHOUT_TOKEN_HEADER)
    suspend fun mobileFormat(@Body params: MobileFormatReq): MobileFormatResp

    /**
     * userAuthInfo         /userAuthInfo         POST              实名认证
     */
    @POST("userAuthInfo")
    suspend fun getRealNameVerifiedInfo(@Body params: RealNameVerifiedReq): RealNameVerifiedResp

    /**
     * app/pic         /app/pic         POST
     */
    @POST("app/pic")
    suspend fun nagentFileUpload(@Body body: MultipartBody): FileUploadRsp

    /**
     * 商户管理 nAgent 获取商户申请的信息
     */
    @POST("nagentMercInfo")
    suspend fun nagentMerchInfo(@Body params: NagentMerchInfoReq): NagentMerchInfoResp

    /**
     * The body type is the generic PublicReq, and the result is decoded straight into
     * MarketAccessInfoBody rather than a type named ...Resp.
     */
    @POST("accessInfo")
    suspend fun marketAccessInfo(@Body params: PublicReq): MarketAccessInfoBody

    /**
     * mercBind         /mercBind         POST     商户绑定
     */
    @POST("mercBind")
    suspend fun mercBind(@Body params: MerchantBindReq): MerchantBindResp

    /**
     * mercUnBind         /mercUnBind         POST     商户解绑
     */
    @POST("mercUnBind")
    suspend fun mercUnbind(@Body params: MerchantUnBindReq): MerchantUnBindResp

    /**
     * mercSubmit         /mercSubmit         POST     商户提交
     */
    @POST("mercSubmit")
    suspend fun mercSubmit(@Body params: MerchSubmitReq): MerchSubmitResp

    /**
     * mercModify         /mercModify         POST     商户修改
     */
    @POST("mercModify")
    suspend fun merchantModify(@Body param: MerchModifyReq): MerchModifyResp

    /**
     * mercModifyApplication         /mercModifyApplication         POST     商户修改申请
     */
    @POST("mercModifyApplication")
    suspend fun merchantModifyApplication(@Body param: MerchModifyApplicationReq): MerchModifyApplicationResp

    /**
     * mercTradeSum         /mercTradeSum         POST     交易记录
     */
    @POST("mercTradeSum")
    suspend fun merchantTradeSum(@Body params: MerchantTradeSumReq): MerchantTradeSumResp

    /**
     * msgCenter/msgList   /msgCenter/msgList   POST     消息管理
     */
    @POST("msgCenter/msgList")
    suspend fun messageList(@Body params: MessageListReq): MessageListResp

    /**
     * msgCenter/msgReceipt   /msgCenter/msgReceipt   POST     消息管理
     */
    @POST("msgCenter/msgReceipt")
    suspend fun messageReceipt(@Body params: MsgReceiptReq): NewPublicResp<Any>

    /**
     * msgCenter/msgBatchReceipt   /msgCenter/msgBatchReceipt   POST     消息管理
     */
    @POST("msgCenter/msgBatchReceipt")
    suspend fun messageBatchReceipt(@Body params: MsgBatchReceiptReq): NewPublicResp<Any>

    /**
     * tradeDetail         /tradeDetail         POST       交易记录
     */
    @POST("tradeDetail")
    suspend fun tradeDetail(@Body params: TradeDetailReq): TradeDetailResp

    /**
     * tradeList         /tradeList         POST       交易记录
     */
    @POST("tradeList")
    suspend fun tradeList(@Body params: TradeListReq): TradeListResp

    /**
     * tradeStatus         /tradeStatus         POST       交易记录
     */
    @POST("tradeStatus")
    suspend fun tradeStatus(@Body params: TradeStatusReq): TradeStatusResp

    /**
     * tradeSummary         /tradeSummary         POST       交易记录
     */
    @POST("tradeSummary")
    suspend fun tradeSummary(@Body params: TradeListReq): TradeSummaryResp

    /**
     * The method is named transRefund, but the path is just refund. It takes TransRefundReq and
     * returns TransRefundResp from the transflow package.
     */
    @POST("refund")
    suspend fun transRefund(@Body params:TransRefundReq):TransRefundResp


    /**
     * themeInfo         /themeInfo         POST     换肤
     */
    @POST("themeInfo")
    suspend fun queryThemeInfo(@Body params: ThemeInfoReq): ThemeInfoResp

    /**
     * esignCode         /esignCode         POST      电子签约码
     */
    @POST("esignCode")
    suspend fun esignCode(@Body params: ESignCodeReq): ESignCodeResp

    /**
     * createEsign        /createEsign        POST      商户申请-电子签约
     */
    @POST("createEsign")
    suspend fun createESign(@Body params: CreateESignReq): CreateESignResp

    /**
     * getApplymentResult
     */
    @POST("wxAuth/getApplymentResult")
    suspend fun getApplymentResult(@Body params: ApplymentResultReq): ApplymentResultResp

    /**
     * getApplyShow
     */
    @POST("wxAuth/getApplyShow")
    suspend fun getApplyShow(@Body params: ApplyShowReq): ApplyShowRsp

    /**
     * 商户管理 查询商户申请的信息
     */
    @POST("stoeInfo")
    suspend fun storeInfoDetail(@Body params: DetailStoreInfoReq): DetailStoreInfoResp

    //pull merchant detail info
    @POST("mercInfo")
    suspend fun mrchInfoDetail(@Body params: DetailMrchInfoReq): DetailMrchInfoResp

    /**
     * queryActivityMercDetail
     */
    @POST("activityMercDetail")
    suspend fun queryActivityMercDetail(@Body params: QueryActivityMercDetailReq): QueryActivityMercDetailResp

    /**
     * activityMercList         /activityMercList         POST     活动商户列表
     */
    @POST("activityMercList")
    suspend fun querySubsidyLimit(@Body params: QuerySubsidyLimitReq): QuerySubsidyLimitResp


    /**
     * 签约待审的商户列表
     */
    @POST("mercList")
    suspend fun mrchList(@Body params: MrchListReq): MrchListResp

    /**
     * 查看特定商户信息
     */
    @POST("mercDetail")
    suspend fun mrchInfo(@Body params: MrchInfoReq): MrchInfoResp

    /**
     * This posts MrchAreaLimitReq to mercLimit. The path and method name share no common word, so
     * search by the path.
     */
    @POST("mercLimit")
    suspend fun mrchAreaLimit(@Body params: MrchAreaLimitReq): MrchAreaLimitResp

    /**
     * 线下 mid 详情
     */
    @POST("mercStatus")
    suspend fun mrchStatus(@Body params: MrchStatusReq): MrchStatusResp

    //存量设备
    @POST("device/deviceTypes")
    suspend fun deviceTypes(@Body params: DeviceTypesReq): DeviceTypesResp

    /**
     * deviceOperation         /deviceOperation         POST     设备管理-绑定设备
     */
    @POST("device/deviceOperation")
    suspend fun operateDevice(@Body params: OperateDeviceReq): OperateDeviceResp

    /**
     * deviceAnalysis         /deviceAnalysis         POST     设备管理-设备解析
     */
    @POST("device/deviceAnalysis")
    suspend fun analyzeDevice(@Body params: DeviceAnalysisReq): DeviceAnalysisResp

    /**
     * 设备管理 获得绑定的设备信息，进行修改
     */
    @POST("device/devList")
    suspend fun queryDeviceList(@Body params: DevListReq): DevListResp

    /**
     * The path is under device/, but the request and response types come from the operator
     * package.
     */
    @POST("device/queryOperatorElecCode")
    suspend fun queryElecCode(@Body params: QueryElecCodeReq): QueryElecCodeResp

    /**
     * 操作员管理:操作员详情
     */
    @POST("operator/detail")
    suspend fun operatorDetail(@Body params: OperatorDetailReq): OperatorDetailResp

    /**
     * 操作员管理:操作员列表
     */
    @POST("operator/list")
    suspend fun operatorList(@Body params: OperatorListReq): OperatorListResp

    /**
     * 操作员管理:重置密码
     */
    @POST("operator/pwdReset")
    suspend fun operatorPwdSet(@Body params: OperatorPwdSetReq): NewPublicResp<Any>

    /**
     * 操作员管理:设置操作员
     */
    @POST("operator/setUp")
    suspend fun operatorSet(@Body params: OperatorSetReq): NewPublicResp<Any>

    /**
     * The path segment is spelled stoe, as is stoeInfo used by storeInfoDetail. The string is sent
     * verbatim, so it must stay as written to reach the same endpoint.
     */
    @POST("operator/stoeListWithDevices")
    suspend fun queryStoreListWithDevices(@Body params: StoreListWithDevicesReq): StoreListWithDevicesResp

    /**
     * 设备管理 查看设备管理的详情
     */
    @POST("device/deviceDetail")
    suspend fun queryDeviceDetail(@Body params: DevDetailReq): DevDetailResp

    /**
     * This posts StoreQrPicReq to v3/storeQrPic. The types come from the beans package.
     */
    @POST("v3/storeQrPic")
    suspend fun requestStoreQrPic(@Body params: StoreQrPicReq): StoreQrPicResp

    /**
     * This billDetail is the top-level path, distinct from point/billDetail, which
     * getDayBillDetail calls. The two use different request and response types.
     */
    @POST("billDetail")
    suspend fun billDetail(@Body params: BillDetailReq): BillDetailResp

    /**
     * 图表数据的折线图请求
     */
    @POST("billLineChart")
    suspend fun billLineChart(@Body params: BillLineChartReq): BillLineChartResp

    /**
     * 交易流水，商户详情
     */
    @POST("billList")
    suspend fun billList(@Body params: BillListReq): BillListResp

    /**
     * This posts HomePageReq to homePage, without the v3/ prefix used by the other home statistics
     * calls below.
     */
    @POST("homePage")
    suspend fun homePage(@Body params: HomePageReq): HomePageResp

    /**
     * v3/trade/waterList 生意参谋订单流水列表
     */
    @POST("v3/trade/waterList")
    suspend fun homeWaterList(@Body params: HomeWaterListReq): HomeWaterListResp

    /**
     * v3/statistics/waterReport 生意参谋订单流水折线图
     */
    @POST("v3/statistics/waterReport")
    suspend fun waterReport(@Body params: HomeReportReq): HomeReportResp

    /**
     * v3/statistics/subsidy 生意参谋激励明细
     */
    @POST("v3/statistics/subsidy")
    suspend fun homeSubsidy(@Body params: HomeSubsidyReq): HomeSubsidyResp

    /**
     * v3/statistics/equipment 生意参谋设备参谋
     */
    @POST("v3/statistics/equipment")
    suspend fun homeDevice(@Body params: HomeDeviceReq): HomeDeviceResp

    /**
     * v3/statistics/summary 生意参谋数据参谋
     */
    @POST("v3/statistics/summary")
    suspend fun statisticsAmt(@Body params: HomeAmtReq): HomeAmtResp

    /**
     * This posts DeviceBillsReq to deviceBillList. The types come from the bills package.
     */
    @POST("deviceBillList")
    suspend fun queryDeviceBills(@Body params: DeviceBillsReq): DeviceBillsResp

    /**
     * This sits under v3/trade/ beside waterList. It takes WaterDetailReq and returns
     * WaterDetailResp from the home package.
     */
    @POST("v3/trade/waterDetail")
    suspend fun waterDetail(@Body params: WaterDetailReq): WaterDetailResp

    /**
     * 商户权限查询
     */
    @POST("mercJurisdiction")
    suspend fun queryMercJurisdiction(@Body params: MrchJurisdictionReq): MrchJurisdictionResp

    /**
     * This posts SimUserFlagReq to v3/sim/userFlag. Both types resolve from this package.
     */
    @POST("v3/sim/userFlag")
    suspend fun simUserFlag(@Body params: SimUserFlagReq): SimUserFlagResp

    /**
     * This posts SaveCustomerReq to customer/save. The types come from the customer package.
     */
    @POST("customer/save")
    suspend fun saveCustomer(@Body params: SaveCustomerReq): SaveCustomerResp

    /*******************************广告栏请求*************************************************/
    @POST("adsCenter/adsList")
    suspend fun adsList(@Body params: AdsListReq): AdsListResp

    /**
     * This applets version query is sent without the token, like the app version check on
     * checkVersionNew.
     */
    @Headers(WITHOUT_TOKEN_HEADER)
    @POST("v3/applets/version")
    suspend fun appletsVersion(@Body params: AppletsReq): AppletsResp

    /**
     * This sends AgreementReq without the token. The types resolve from this package.
     */
    @Headers(WITHOUT_TOKEN_HEADER)
    @POST("agreement/info")
    suspend fun agreement(@Body params: AgreementReq): AgreementResp


    /**
     * tokenAmount reuses IMrchSetTokenAmountReq and IMrchSetTokenAmountResp from
     * setTokenAmountInfo. One posts to v3/device/queryQrAmount and the other to
     * v3/device/modifyAmt, so a change to either class changes both calls.
     */
    @POST("v3/device/queryQrAmount")
    suspend fun tokenAmount(@Body params: IMrchSetTokenAmountReq): IMrchSetTokenAmountResp


}
