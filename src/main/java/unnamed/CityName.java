package unnamed;

/**
 * The cities whose transit cards the app can issue. ETransitCardType keeps the constant's name as
 * the card type's city name.
 */
public enum CityName {
    Beijing,
    Shanghai,
    Lingnantong_Moc,
    Lingnantong_2in1,
    Lingnantong_Mot
}
