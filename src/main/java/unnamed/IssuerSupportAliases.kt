package unnamed

/*
 * The per-country support contacts of IssuerInfoFactory, under the names the factory uses. A
 * country whose contact has no class of its own in the app gets the generic partner page.
 */

typealias USSupport = PaySupportInfo
typealias KZSupport = SamsungPaySupport
typealias SGSupport = SgFaqInfoProvider
typealias CASupport = SupportLinkProvider
typealias TWSupport = TaiwanSupportInfo
typealias FRSupport = SupportContactProviderImpl
typealias AESupport = SamsungPayContactInfo
typealias AUSupport = AustraliaSupportContact
typealias PartnerAUinUKSupport = UkPartnerSupportInfo
typealias DESupport = GermanSupportContact
typealias GenericSupport = SupportInfoProvider2

typealias RUSupport = SupportInfoProvider2
typealias ZASupport = SupportInfoProvider2
typealias BRSupport = SupportInfoProvider2
typealias MYSupport = SupportInfoProvider2
typealias HKSupport = SupportInfoProvider2
typealias INSupport = SupportInfoProvider2
typealias ITSupport = SupportInfoProvider2
typealias ESSupport = SupportInfoProvider2
typealias CHSupport = SupportInfoProvider2
typealias VNSupport = SupportInfoProvider2
typealias SESupport = SupportInfoProvider2
