package com.samsung.android.samsungpay.gear.database.manager.dbhelper.model

/*
 * The short names CardInfoVOUtils uses for the fields of CardInfoVO, one per column in the order of
 * CardInfoGetHelper.getProjection. Each reads and writes the named field itself. The upper-case
 * names get their own JVM names, since getC would otherwise stand for both c and C.
 */

val CardInfoVO.b: String?
    get() = enrollmentId

var CardInfoVO.c: String?
    get() = tokenId
    set(value) {
        tokenId = value
    }

var CardInfoVO.d: String?
    get() = channel
    set(value) {
        channel = value
    }

var CardInfoVO.e: String?
    get() = cardLastFour
    set(value) {
        cardLastFour = value
    }

var CardInfoVO.f: Int
    get() = cardState
    set(value) {
        cardState = value
    }

var CardInfoVO.g: String?
    get() = cardName
    set(value) {
        cardName = value
    }

var CardInfoVO.h: String?
    get() = cardNickName
    set(value) {
        cardNickName = value
    }

var CardInfoVO.i: String?
    get() = cardType
    set(value) {
        cardType = value
    }

var CardInfoVO.j: String?
    get() = expireDate
    set(value) {
        expireDate = value
    }

var CardInfoVO.k: String?
    get() = tokenLastFour
    set(value) {
        tokenLastFour = value
    }

var CardInfoVO.l: String?
    get() = issuerName
    set(value) {
        issuerName = value
    }

var CardInfoVO.m: String?
    get() = issuerMemberId
    set(value) {
        issuerMemberId = value
    }

var CardInfoVO.n: String?
    get() = issuerCode
    set(value) {
        issuerCode = value
    }

var CardInfoVO.o: String?
    get() = issuerContactNumber
    set(value) {
        issuerContactNumber = value
    }

var CardInfoVO.p: String?
    get() = issuerThumbUri
    set(value) {
        issuerThumbUri = value
    }

var CardInfoVO.q: String?
    get() = issuerPkgName
    set(value) {
        issuerPkgName = value
    }

var CardInfoVO.r: String?
    get() = issuerEmail
    set(value) {
        issuerEmail = value
    }

var CardInfoVO.s: String?
    get() = issuerUrl
    set(value) {
        issuerUrl = value
    }

var CardInfoVO.t: String?
    get() = companyId
    set(value) {
        companyId = value
    }

var CardInfoVO.u: Int
    get() = reorderIndex
    set(value) {
        reorderIndex = value
    }

var CardInfoVO.v: String?
    get() = cardAlias
    set(value) {
        cardAlias = value
    }

var CardInfoVO.w: String?
    get() = cardSeq
    set(value) {
        cardSeq = value
    }

var CardInfoVO.x: String?
    get() = defaultFlag
    set(value) {
        defaultFlag = value
    }

var CardInfoVO.y: String?
    get() = paymentAvailableType
    set(value) {
        paymentAvailableType = value
    }

var CardInfoVO.z: String?
    get() = agreedTermsFlag
    set(value) {
        agreedTermsFlag = value
    }

@get:JvmName("getUpperA")
@set:JvmName("setUpperA")
var CardInfoVO.A: String?
    get() = termsCode
    set(value) {
        termsCode = value
    }

@get:JvmName("getUpperB")
@set:JvmName("setUpperB")
var CardInfoVO.B: String?
    get() = popupFlag
    set(value) {
        popupFlag = value
    }

@get:JvmName("getUpperC")
@set:JvmName("setUpperC")
var CardInfoVO.C: String?
    get() = popupCode
    set(value) {
        popupCode = value
    }

@get:JvmName("getUpperD")
@set:JvmName("setUpperD")
var CardInfoVO.D: Int
    get() = isMasked
    set(value) {
        isMasked = value
    }

@get:JvmName("getUpperE")
@set:JvmName("setUpperE")
var CardInfoVO.E: String?
    get() = cardBrand
    set(value) {
        cardBrand = value
    }

@get:JvmName("getUpperF")
@set:JvmName("setUpperF")
var CardInfoVO.F: String?
    get() = cardHolderName
    set(value) {
        cardHolderName = value
    }

@get:JvmName("getUpperG")
@set:JvmName("setUpperG")
var CardInfoVO.G: String?
    get() = textColor
    set(value) {
        textColor = value
    }

@get:JvmName("getUpperH")
@set:JvmName("setUpperH")
var CardInfoVO.H: String?
    get() = foregroundColor
    set(value) {
        foregroundColor = value
    }

@get:JvmName("getUpperI")
@set:JvmName("setUpperI")
var CardInfoVO.I: String?
    get() = backgroundColor
    set(value) {
        backgroundColor = value
    }

@get:JvmName("getUpperJ")
@set:JvmName("setUpperJ")
var CardInfoVO.J: String?
    get() = cardStateTimestamp
    set(value) {
        cardStateTimestamp = value
    }

@get:JvmName("getUpperK")
@set:JvmName("setUpperK")
var CardInfoVO.K: String?
    get() = updatedDate
    set(value) {
        updatedDate = value
    }

@get:JvmName("getUpperL")
@set:JvmName("setUpperL")
var CardInfoVO.L: Int
    get() = payReadyFlag
    set(value) {
        payReadyFlag = value
    }

@get:JvmName("getUpperM")
@set:JvmName("setUpperM")
var CardInfoVO.M: String?
    get() = privacyContent
    set(value) {
        privacyContent = value
    }

@get:JvmName("getUpperN")
@set:JvmName("setUpperN")
var CardInfoVO.N: String?
    get() = privacyType
    set(value) {
        privacyType = value
    }

@get:JvmName("getUpperO")
@set:JvmName("setUpperO")
var CardInfoVO.O: String?
    get() = tncContent
    set(value) {
        tncContent = value
    }

@get:JvmName("getUpperP")
@set:JvmName("setUpperP")
var CardInfoVO.P: String?
    get() = tncType
    set(value) {
        tncType = value
    }

@get:JvmName("getUpperQ")
@set:JvmName("setUpperQ")
var CardInfoVO.Q: String?
    get() = privacyUrl
    set(value) {
        privacyUrl = value
    }

@get:JvmName("getUpperR")
@set:JvmName("setUpperR")
var CardInfoVO.R: String?
    get() = tncUrl
    set(value) {
        tncUrl = value
    }

@get:JvmName("getUpperS")
@set:JvmName("setUpperS")
var CardInfoVO.S: Boolean
    get() = isIdvSelectedExceptOtp
    set(value) {
        isIdvSelectedExceptOtp = value
    }

@get:JvmName("getUpperT")
@set:JvmName("setUpperT")
var CardInfoVO.T: Int
    get() = idvMaxRequest
    set(value) {
        idvMaxRequest = value
    }

@get:JvmName("getUpperU")
@set:JvmName("setUpperU")
var CardInfoVO.U: Int
    get() = idvRequestCount
    set(value) {
        idvRequestCount = value
    }

@get:JvmName("getUpperV")
@set:JvmName("setUpperV")
var CardInfoVO.V: Int
    get() = idvMaxRetry
    set(value) {
        idvMaxRetry = value
    }

@get:JvmName("getUpperW")
@set:JvmName("setUpperW")
var CardInfoVO.W: Int
    get() = idvRetryCount
    set(value) {
        idvRetryCount = value
    }

@get:JvmName("getUpperY")
@set:JvmName("setUpperY")
var CardInfoVO.Y: String?
    get() = idvRetryExpiryTime
    set(value) {
        idvRetryExpiryTime = value
    }

var CardInfoVO.c0: String?
    get() = idvLastSelectedId
    set(value) {
        idvLastSelectedId = value
    }

var CardInfoVO.d0: Int
    get() = storeSignature
    set(value) {
        storeSignature = value
    }

var CardInfoVO.e0: String?
    get() = cardPresentationMode
    set(value) {
        cardPresentationMode = value
    }

var CardInfoVO.f0: String?
    get() = cardBalance
    set(value) {
        cardBalance = value
    }

var CardInfoVO.g0: String?
    get() = cardCurrencyCode
    set(value) {
        cardCurrencyCode = value
    }

var CardInfoVO.h0: String?
    get() = csAccountNumber
    set(value) {
        csAccountNumber = value
    }

var CardInfoVO.i0: String?
    get() = issuerCountryCode
    set(value) {
        issuerCountryCode = value
    }

var CardInfoVO.j0: String?
    get() = featureType
    set(value) {
        featureType = value
    }

var CardInfoVO.k0: String?
    get() = featureDesc
    set(value) {
        featureDesc = value
    }

var CardInfoVO.l0: String?
    get() = cardTrType
    set(value) {
        cardTrType = value
    }

var CardInfoVO.m0: String?
    get() = cardTags
    set(value) {
        cardTags = value
    }

var CardInfoVO.n0: String?
    get() = tokenReferenceId
    set(value) {
        tokenReferenceId = value
    }

var CardInfoVO.o0: Boolean
    get() = transitSupport
    set(value) {
        transitSupport = value
    }
