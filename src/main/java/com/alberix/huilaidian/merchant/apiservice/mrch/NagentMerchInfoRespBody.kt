/*
 * Carries one merchant's onboarding record as nullable strings and moves it between Android
 * components or processes through the Parcelable protocol. The record covers store, owner,
 * licence, settlement account, image URLs, e-sign and status fields. The no-argument constructor
 * yields an object with every field null, to be filled by property assignment. writeToParcel
 * flattens all 69 fields in a fixed order, and the CREATOR companion rebuilds an instance through
 * the Parcel constructor, which reads them back in that same order. That shared order is the only
 * link between the two sides, because a Parcel stores values by position, with no field names.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import android.os.Parcel
import android.os.Parcelable
import com.alberix.huilaidian.merchant.apiservice.annotation.MrchStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.UseESign

/**
 * The empty primary constructor serves two callers: code that builds the object field by field,
 * and the Parcel constructor, which delegates to it before overwriting every field.
 */
class NagentMerchInfoRespBody() : Parcelable {
    /**
     * Every property is a mutable String? defaulting to null, so codes, flags, dates, phone and
     * account numbers all stay as text; nothing in this class parses, trims or validates them.
     */
    var incomLogNo: String?= null	//入网流水号
    var mrchNo: String? = null //返回商户号merchant_no
    var incomType: String? = null	//业务类型
    var mrchType: String? = null	//商户类型
    var productType: String?= null
    var storeName: String?= null	//店铺名称
    var storeIdName: String?= null //店主名字
    var storeIdCardNo: String? = null //店主身份证号码
    var storeAreaCode: String? = null    //店铺地址行政区域编码
    var storeArea: String? = null    //店铺地址行政区域
    var storeAddress: String? = null    //店铺地址
    var storeIndustryCode: String? = null    //所属行业
    var storeMcc: String? = null    //所属行业mcc码
    var storePhoneNo: String? = null //联系人手机号码
    var mrchName: String? = null    //商户名称
    var mrchIdName: String? = null //商户名字
    var mrchIdCardNo: String? = null //商户身份证号码
    var mrchIdCardStart: String? = null    //商户身份证有效起始时间（格式：YYYYMMDD）
    var mrchIdCardExpire: String? = null    //商户身份证有效终止时间（格式：YYYYMMDD）
    var mrchPhoneNo: String? = null //商户手机
    var busLicName: String? = null  //营业执照名称
    var busLicNo: String? = null  //营业执照编号
    var busLicSat: String? = null  //营业执照开始时间
    var busLicExp: String? = null  //营业执照结束时间
    var bankBranchCode: String? = null//联行号
    var orgCerNo: String? = null //组织机构代码
    var taxRegNo: String? = null //税务登记证
    /**
     * The flag is a string, so checks against it must compare with the text values "1" and "0",
     * not with integers.
     */
    var isSettSameMrch: String? = null    //结算人与商户负责人是否为同一人[1:是, 0:否]
    var settBankAccType: String? = null    //银行账户类型[1:对公, 2:对私]
    var settBankAccNo: String? = null //银行账号
    var settAccBankName: String? = null    //结算人姓名
    var settAccIdCardNo: String? = null //结算人身份证号
    var settAccIdCardStart: String? = null    //结算人证件有效起始时间（格式：YYYYMMDD）
    var settAccIdCardExpire: String? = null    //结算人证件有效终止时间（格式：YYYYMMDD）
    var crpIdCardWithCrpPicUrl: String?= null    //店主手持身份证照片
    var storeFrontWithCrpPicUrl: String?= null    //店主身份证与门店合照
    var settAccWithIdCardPicUrl: String?= null    //结算人手持身份证照片
    var settAccIdCardFrontPicUrl: String?= null    //结算人证件正面照片
    var settAccIdCardBackPicUrl: String?= null    //结算人证件反面照片
    var storeFrontPicUrl: String?= null    //门脸照片
    var storeInhousePicUrl: String?= null    //店内环境照片
    var crpIdCardFrontPicUrl: String?= null    //店主证件正面
    var crpIdCardBackPicUrl: String?= null    //店主证件反面
    var settBankAccPicUrl: String?= null    //结算人银行卡照片
    var settAuthBookPicUrl: String?= null    //授权委托书
    var busLicPicUrl: String?= null    //营业执照
    var orgCerPicUrl: String?= null    //组织机构代码
    var taxRegPicUrl: String?= null    //税务登记证
    var openBankAccPicUrl: String?= null    //开户许可证
    var cashierPicUrl: String?= null    //收银台小票照片
    var mrchProtocolPicUrl: String?= null    //商户协议
    var mrchProtocolTwoPicUrl: String?= null    //商户协议2
    var additionalPicUrl: String?= null    //补充材料一
    var additionalTwoPicUrl: String?= null    //补充材料二
    var mrchInfoPicUrl: String?= null   //签约前图像采集
    var outMrchNo: String? = null    //智拍成功返回
    var chnMrchNo2: String? = null    //流优付货源编号
    var erpOpenStatus: String?= null
    var erpOpenMsg: String?= null
    var erpKeyMsg: String?= null
    /**
     * The annotation stays on the property, but the parcel code treats this value as an ordinary
     * string, the 61st one written and read.
     */
    @UseESign var useESign: String?= null
    var esignUrl: String?= null
    var esignStatus: String?= null
    /**
     * As with useESign, the annotation has no effect on parcelling; this is the 64th string in the
     * parcel order.
     */
    @MrchStatus var mrchStatus: String? = null
    var bankArea: String?= null
    var bankName: String?= null
    var bankBranchName: String?= null
    //机构号
    var orgCode: String?= null
    //钱包code,业务码
    var agentCode: String?= null

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel. Each readString consumes the
     * next string slot, so the statements below must match writeToParcel line for line. A null
     * written on the other side comes back as null, so unset fields survive the round trip
     * unchanged.
     */
    constructor(parcel: Parcel) : this() {
        // Worked case of the order rule: suppose a new field were written right after incomLogNo
        // but never read. Then mrchNo would get the new value, incomType would get mrchNo's value,
        // and so on down the list. agentCode would end up with orgCode's value, and the real
        // agentCode would be left unread in the parcel.
        incomLogNo = parcel.readString()
        mrchNo = parcel.readString()
        incomType = parcel.readString()
        mrchType = parcel.readString()
        productType = parcel.readString()
        storeName = parcel.readString()
        storeIdName = parcel.readString()
        storeIdCardNo = parcel.readString()
        storeAreaCode = parcel.readString()
        storeArea = parcel.readString()
        storeAddress = parcel.readString()
        storeIndustryCode = parcel.readString()
        storeMcc = parcel.readString()
        storePhoneNo = parcel.readString()
        mrchName = parcel.readString()
        mrchIdName = parcel.readString()
        mrchIdCardNo = parcel.readString()
        mrchIdCardStart = parcel.readString()
        mrchIdCardExpire = parcel.readString()
        mrchPhoneNo = parcel.readString()
        busLicName = parcel.readString()
        busLicNo = parcel.readString()
        busLicSat = parcel.readString()
        busLicExp = parcel.readString()
        bankBranchCode = parcel.readString()
        orgCerNo = parcel.readString()
        taxRegNo = parcel.readString()
        isSettSameMrch = parcel.readString()
        settBankAccType = parcel.readString()
        settBankAccNo = parcel.readString()
        settAccBankName = parcel.readString()
        settAccIdCardNo = parcel.readString()
        settAccIdCardStart = parcel.readString()
        settAccIdCardExpire = parcel.readString()
        crpIdCardWithCrpPicUrl = parcel.readString()
        storeFrontWithCrpPicUrl = parcel.readString()
        settAccWithIdCardPicUrl = parcel.readString()
        settAccIdCardFrontPicUrl = parcel.readString()
        settAccIdCardBackPicUrl = parcel.readString()
        storeFrontPicUrl = parcel.readString()
        storeInhousePicUrl = parcel.readString()
        crpIdCardFrontPicUrl = parcel.readString()
        crpIdCardBackPicUrl = parcel.readString()
        settBankAccPicUrl = parcel.readString()
        settAuthBookPicUrl = parcel.readString()
        busLicPicUrl = parcel.readString()
        orgCerPicUrl = parcel.readString()
        taxRegPicUrl = parcel.readString()
        openBankAccPicUrl = parcel.readString()
        cashierPicUrl = parcel.readString()
        mrchProtocolPicUrl = parcel.readString()
        mrchProtocolTwoPicUrl = parcel.readString()
        additionalPicUrl = parcel.readString()
        additionalTwoPicUrl = parcel.readString()
        mrchInfoPicUrl = parcel.readString()
        outMrchNo = parcel.readString()
        chnMrchNo2 = parcel.readString()
        erpOpenStatus = parcel.readString()
        erpOpenMsg = parcel.readString()
        erpKeyMsg = parcel.readString()
        useESign = parcel.readString()
        esignUrl = parcel.readString()
        esignStatus = parcel.readString()
        mrchStatus = parcel.readString()
        bankArea = parcel.readString()
        bankName = parcel.readString()
        bankBranchName = parcel.readString()
        orgCode = parcel.readString()
        // agentCode is the 69th and last value. A field appended after it in both methods leaves
        // every earlier position untouched, which is the least risky way to extend the record.
        agentCode = parcel.readString()
    }

    /**
     * Writes each of the 69 fields as one string, in declaration order, which is also the order
     * the Parcel constructor reads. flags is not consulted, since every value is a plain string
     * and none is a nested Parcelable that could use it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(incomLogNo)
        parcel.writeString(mrchNo)
        parcel.writeString(incomType)
        parcel.writeString(mrchType)
        parcel.writeString(productType)
        parcel.writeString(storeName)
        parcel.writeString(storeIdName)
        parcel.writeString(storeIdCardNo)
        parcel.writeString(storeAreaCode)
        parcel.writeString(storeArea)
        parcel.writeString(storeAddress)
        parcel.writeString(storeIndustryCode)
        parcel.writeString(storeMcc)
        parcel.writeString(storePhoneNo)
        parcel.writeString(mrchName)
        parcel.writeString(mrchIdName)
        parcel.writeString(mrchIdCardNo)
        parcel.writeString(mrchIdCardStart)
        parcel.writeString(mrchIdCardExpire)
        parcel.writeString(mrchPhoneNo)
        parcel.writeString(busLicName)
        parcel.writeString(busLicNo)
        parcel.writeString(busLicSat)
        parcel.writeString(busLicExp)
        parcel.writeString(bankBranchCode)
        parcel.writeString(orgCerNo)
        parcel.writeString(taxRegNo)
        parcel.writeString(isSettSameMrch)
        parcel.writeString(settBankAccType)
        parcel.writeString(settBankAccNo)
        parcel.writeString(settAccBankName)
        parcel.writeString(settAccIdCardNo)
        parcel.writeString(settAccIdCardStart)
        parcel.writeString(settAccIdCardExpire)
        parcel.writeString(crpIdCardWithCrpPicUrl)
        parcel.writeString(storeFrontWithCrpPicUrl)
        parcel.writeString(settAccWithIdCardPicUrl)
        parcel.writeString(settAccIdCardFrontPicUrl)
        parcel.writeString(settAccIdCardBackPicUrl)
        parcel.writeString(storeFrontPicUrl)
        parcel.writeString(storeInhousePicUrl)
        parcel.writeString(crpIdCardFrontPicUrl)
        parcel.writeString(crpIdCardBackPicUrl)
        parcel.writeString(settBankAccPicUrl)
        parcel.writeString(settAuthBookPicUrl)
        parcel.writeString(busLicPicUrl)
        parcel.writeString(orgCerPicUrl)
        parcel.writeString(taxRegPicUrl)
        parcel.writeString(openBankAccPicUrl)
        parcel.writeString(cashierPicUrl)
        parcel.writeString(mrchProtocolPicUrl)
        parcel.writeString(mrchProtocolTwoPicUrl)
        parcel.writeString(additionalPicUrl)
        parcel.writeString(additionalTwoPicUrl)
        parcel.writeString(mrchInfoPicUrl)
        parcel.writeString(outMrchNo)
        parcel.writeString(chnMrchNo2)
        parcel.writeString(erpOpenStatus)
        parcel.writeString(erpOpenMsg)
        parcel.writeString(erpKeyMsg)
        parcel.writeString(useESign)
        parcel.writeString(esignUrl)
        parcel.writeString(esignStatus)
        parcel.writeString(mrchStatus)
        parcel.writeString(bankArea)
        parcel.writeString(bankName)
        parcel.writeString(bankBranchName)
        parcel.writeString(orgCode)
        // This must stay the final write so that it mirrors the final read in the Parcel
        // constructor; any field added here needs a matching read at the same position there.
        parcel.writeString(agentCode)
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only special content this
     * bitmask reports under the Parcelable contract.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that the
     * Android framework looks up when unparcelling this class. Renaming it would break
     * reconstruction from a Parcel even though the code would still compile.
     */
    companion object CREATOR : Parcelable.Creator<NagentMerchInfoRespBody> {
        /**
         * Delegates to the Parcel constructor, so the reading order is defined in one place only
         * and this method needs no change when fields are added.
         */
        override fun createFromParcel(parcel: Parcel): NagentMerchInfoRespBody {
            return NagentMerchInfoRespBody(parcel)
        }

        /**
         * Returns an array of the requested size in which every slot is null, for the framework to
         * fill when a whole array of these records is unparcelled; a size of 0 yields an empty
         * array.
         */
        override fun newArray(size: Int): Array<NagentMerchInfoRespBody?> {
            return arrayOfNulls(size)
        }
    }

}
