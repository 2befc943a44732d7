/*
 * Computes sunrise and sunset for a time and position and stores them with a day or night status
 * in a shared singleton. The result fields are overwritten on each calculate call.
 */
package unnamed;

public class SunCalculator {
    public static SunCalculator instance;
    public long sunriseTime;
    public long sunsetTime;
    public int status;

    public static SunCalculator getInstance() {
        if (instance == null) {
            instance = new SunCalculator();
        }
        return instance;
    }

    // Times are measured against J2000 (2000-01-01 12:00 UTC).
    public void calculate(long time, double latitude, double longitude) {
        // Days since the reference epoch; a time exactly one day after it gives 1.0.
        float daysSince2000 = (time - 946728000000L) / 8.64E07F;
        float meanAnomaly = 0.01720197F * daysSince2000 + 6.24006F;
        double meanAnomalyRad = meanAnomaly;
        double eclipticLongitude = Math.sin(meanAnomalyRad) * 0.03341960161924362 + meanAnomalyRad
                + Math.sin(2.0F * meanAnomaly) * 0.00034906598739326
                + Math.sin(meanAnomaly * 3.0F) * 5.236000106378924e-06 + 1.796593063 + 3.141592653589793;
        double longitudeOffset = -longitude / 360.0;
        // The transit is rounded to a whole day count near the given time, then shifted by
        // longitude and corrected by sine terms.
        double solarTransit = Math.round(daysSince2000 - 0.0009F - longitudeOffset) + 0.0009F + longitudeOffset
                + Math.sin(meanAnomalyRad) * 0.0053 + Math.sin(2.0 * eclipticLongitude) * -0.0069;
        double declination = Math.asin(Math.sin(eclipticLongitude) * Math.sin(0.4092797040939331));
        double latitudeRad = 0.01745329238474369 * latitude;
        double cosHourAngle = (Math.sin(-0.10471975803375244) - Math.sin(latitudeRad) * Math.sin(declination))
                / (Math.cos(latitudeRad) * Math.cos(declination));
        // No rise or set exists for this day: cos at or above 1 sets status 1, at or below -1 sets
        // status 0, and both times become -1.
        if (cosHourAngle >= 1.0) {
            this.status = 1;
            this.sunriseTime = -1L;
            this.sunsetTime = -1L;
            return;
        }
        if (cosHourAngle <= -1.0) {
            this.status = 0;
            this.sunriseTime = -1L;
            this.sunsetTime = -1L;
            return;
        }
        // The hour angle is scaled to a fraction of a day so it can be subtracted from and added
        // to the transit day value.
        double hourAngle = (float) (Math.acos(cosHourAngle) / 6.283185307179586);
        this.sunriseTime = Math.round((solarTransit - hourAngle) * 8.64E07) + 946728000000L;
        this.sunsetTime = Math.round((solarTransit + hourAngle) * 8.64E07) + 946728000000L;
        // Status 0 means the given time lies strictly between sunrise and sunset, 1 otherwise.
        if (this.sunriseTime < time && this.sunsetTime > time) {
            this.status = 0;
        } else {
            this.status = 1;
        }
    }
}
