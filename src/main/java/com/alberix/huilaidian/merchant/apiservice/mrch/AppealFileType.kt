/*
 * Lists appeal file business codes, each pairing the code string in type with a display name.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

enum class AppealFileType(var type : String,var typeName: String){
    P006("P006","门头照"),
    P008("P008","收银台"),
    P007("P007","营业场景照"),
    P018("P018","证明函照"),
    P001("P001","营业执照照/登记证书照"),
    /**
     * A001 through A010 share one display name, so only type tells them apart.
     */
    A001("A001","附加材料"),
    A002("A002","附加材料"),
    A003("A003","附加材料"),
    A004("A004","附加材料"),
    A005("A005","附加材料"),
    A006("A006","附加材料"),
    A007("A007","附加材料"),
    A008("A008","附加材料"),
    A009("A009","附加材料"),
    A010("A010","附加材料"),

}
