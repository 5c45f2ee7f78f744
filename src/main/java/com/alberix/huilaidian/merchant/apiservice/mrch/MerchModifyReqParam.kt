package com.alberix.huilaidian.merchant.apiservice.mrch

/**
 * Every field is a nullable String, so unset values stay null and even amounts and flags are sent
 * as text.
 */
class MerchModifyReqParam {
    var incomLogNo:String?=null//存量商户进件流水号
    var mrchNo:String?=null//	商家流水号
    var mrchType:String?=null//商户类型
    var mrchName:String?=null//商家名称
    var storeName:String?=null//门店名称
    var mrchPhoneNo:String?=null//商家联系电话
    var storePhoneNo:String?=null//门店联系电话
    var busLicNo:String?=null//营业执照号码
    var busLicName:String?=null//营业执照名称
    /**
     * Each date field takes eight digits, year then month then day, with no separators.
     */
    var busLicSat:String?=null//营业执照开始日期YYYYMMDD
    var busLicExp:String?=null//营业执照到期日期YYYYMMDD
    var mrchIdCardNo:String?=null//商家法人身份证
    var mrchIdName:String?=null//	商家法人姓名
    var mrchIdCardStart:String?=null	//法人身份证起始时间 YYYYMMDD
    var mrchIdCardExpire:String?=null	//法人身份证结束时间YYYYMMDD
    var settBankAccType:String?=null	//结算账户类型
    var settBankAccNo:String?=null	//结算银行卡号
    var settAccBankName:String?=null//	结算银行户主户名
    var settAccIdCardNo:String?=null		//结算银行户主证件号
    var settAccTimeType:String?=null//	到账周期	T0 D1
    /**
     * The fee total is counted in fen and sent as text, so 1.50 yuan becomes "150".
     */
    var settAccTimeServiceFee:String?=null//手续费总数 单位分
    var settAccIdCardStart:String?=null//结算户主身份证开始时间YYYYMMDD
    var settAccIdCardExpire:String?=null//结算户主身份证到期时间YYYYMMDD
    var storeIdCardNo:String?=null//	门店人法人身份证号码
    var storeIdName:String?=null//		门店法人姓名
    var storeFrontWithCrpPicId:String?=null//		门店门头含门主合影	照片id（可空）
    var storeAreaCode:String?=null//	门店地区码
    var storeAddress:String?=null//		门店详细地址
    var storeInhousePicId:String?=null//	店门口全景	照片
    var bankBranchCode:String?=null//	所属分行联行号

    var storeIndustryCode:String?=null//	门店行业码
    var orgCerNo:String?=null//		组织机构代码
    var taxRegNo:String?=null	//税务登记证信息	可空
    var settAccWithIdCardPicId:String?=null//	结算账户银行卡+身份证正面合影	可空
    var settAccIdCardFrontPicId:String?=null						//	结算户身份证正面
    var settAccIdCardBackPicId:String?=null//					结算户身份证反面
    var settBankAccPicId:String?=null//						结算账户银行卡正面	可空
    var busLicPicId:String?=null//						营业执照照片
    var cashierPicId:String?=null//						收银台照片
    var taxRegPicId:String?=null//						税务登记证照片	可空
    var settAuthBookPicId:String?=null//					结算账户授权书
    var openBankAccPicId:String?=null//						开户许可证
    var crpIdCardFrontPicId:String?=null//					法人身份证件正面照片
    var crpIdCardBackPicId:String?=null//					法人身份证件反面照片
    var crpIdCardWithCrpPicId:String?=null//				法人值机捏住证件照片
    /**
     * storeFronPicId and storeFrontWithCrpPicId are different photos; keep the name as it stands.
     */
    var storeFronPicId:String?=null//						门头照片
    var orgCerPicId:String?=null//							组织机构代码证
    var mrchProtocolPicId:String?=null//					商户扫码协议照片
    /**
     * This flag takes the text "Y" or "N", not a Boolean.
     */
    var isSettSameMrch:String?=null//				是否结算账户与商家为同一账	号	（Y N）
    var mrchInfoPicId:String?=null//						商户信息核对表l
    var mrchProtocolTwoPicId:String?=null//				商户扫码协议照片（2）
    var additionalPicId:String?=null//					附加凭证1 可空
    var additionalTwoPicId:String?=null//				附加凭证2 可空
    var incomType:String?=null//商户增量存量（0：商户进件 1：商户修件）
}
