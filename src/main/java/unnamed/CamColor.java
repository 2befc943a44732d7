/*
 * Represents a color by its CAM16 appearance attributes and its CAM16-UCS coordinates. fromInt
 * builds one from an ARGB value and fromJch builds one from lightness, chroma and hue. toIntWith
 * reverses fromInt under a given ViewingConditions, and distance compares two colors in UCS space.
 * solveColorInt binary-searches chroma and, for each candidate chroma, calls solveForChroma, which
 * binary-searches J in default conditions until the rendered L* matches. Both fall back to
 * ColorUtils.lstarToArgb when nothing fits.
 */
package unnamed;

/**
 * A color in the CAM16 color appearance model, with hue, chroma, lightness, brightness,
 * colorfulness and saturation, plus its CAM16-UCS coordinates, and conversions to and from ARGB.
 */
public class CamColor {
  /**
   * Degrees; fromInt wraps it into [0, 360), while fromJch stores the value it is given.
   */
  public final float hue;
  public final float chroma;
  public final float lightness;
  public final float brightness;
  public final float colorfulness;
  public final float saturation;
  /**
   * J*, a* and b* are derived from lightness, colorfulness and hue, and distance uses them as
   * Cartesian coordinates.
   */
  public final float jPrime;
  public final float aPrime;
  public final float bPrime;

  /**
   * Stores the nine values without checking them, so consistency between them depends on the
   * caller; fromInt and fromJch derive them together.
   */
  public CamColor(
      float hue,
      float chroma,
      float lightness,
      float brightness,
      float colorfulness,
      float saturation,
      float jPrime,
      float aPrime,
      float bPrime) {
    this.hue = hue;
    this.chroma = chroma;
    this.lightness = lightness;
    this.brightness = brightness;
    this.colorfulness = colorfulness;
    this.saturation = saturation;
    this.jPrime = jPrime;
    this.aPrime = aPrime;
    this.bPrime = bPrime;
  }

  /** CAM16 lightness J, from 0 to 100. */
  public float getLightness() {
    return lightness;
  }

  /** CAM16 chroma C. */
  public float getChroma() {
    return chroma;
  }

  /** Hue, in degrees, from 0 to 360. */
  public float getHue() {
    return hue;
  }

  /** CAM16-UCS J* coordinate. Used to calculate CAM16-UCS distance. */
  public float getJPrime() {
    return jPrime;
  }

  /** CAM16-UCS a* coordinate. Used to calculate CAM16-UCS distance. */
  public float getAPrime() {
    return aPrime;
  }

  /** CAM16-UCS b* coordinate. Used to calculate CAM16-UCS distance. */
  public float getBPrime() {
    return bPrime;
  }

  // Returns the CAM16-UCS distance between this color and the other one.
  public float distance(CamColor other) {
    float dJ = getJPrime() - other.getJPrime();
    float dA = getAPrime() - other.getAPrime();
    float dB = getBPrime() - other.getBPrime();
    // Euclidean distance in J*a*b*, then compressed as 1.41 times the distance to the power 0.63;
    // for example, a raw distance of 1 gives 1.41 and 10 gives about 6.02.
    double dEPrime = Math.sqrt(dJ * dJ + dA * dA + dB * dB);
    return (float) (Math.pow(dEPrime, 0.63) * 1.41);
  }

  /** ARGB representation of the color, in the default viewing conditions. */
  public int toInt() {
    return toIntWith(ViewingConditions.DEFAULT);
  }

  /**
   * Inverts fromInt. It rebuilds the adapted cone responses from J, C and hue, undoes the
   * nonlinear compression and the per-channel discount, and maps the result through
   * ColorUtils.lmsToRgb into the x, y, z passed to XyzConverter.toArgb.
   */
  public int toIntWith(ViewingConditions viewingConditions ) {
    
    // alpha = C / sqrt(J/100); for example, C = 30 and J = 25 give 30 / 0.5 = 60. Zero chroma or
    // zero lightness sets alpha to 0 instead of dividing, which yields a gray.
    float alpha = (getChroma() == 0.0 || getLightness() == 0.0) ? 0.0f : getChroma() / (float) Math.sqrt(getLightness() / 100.0);

    // Solves alpha = t^0.9 · (1.64 − 0.29^n)^0.73 from fromInt for t.
    float t =
        (float)
            Math.pow(
                alpha / Math.pow(1.64 - Math.pow(0.29, viewingConditions.getN()), 0.73), 1.0 / 0.9);
    float hRad = getHue() * (float) Math.PI / 180.0f;

    // Eccentricity term; for example, hue 0 gives 0.25 · (cos 2 + 3.8) ≈ 0.25 · 3.384 ≈ 0.846.
    float eHue = 0.25f * (float) (Math.cos(2.0 + hRad) + 3.8);
    // Recovers the achromatic response from J = 100 · (A/Aw)^(c·z) in fromInt; p2 then removes the
    // Nbb factor.
    float ac =
        viewingConditions.getAw() * (float) Math.pow(getLightness() / 100.0, 1.0 / viewingConditions.getC() / viewingConditions.getZ());
    float p1 = eHue * (50000.0f / 13.0f) * viewingConditions.getNc() * viewingConditions.getNcb();
    float p2 = ac / viewingConditions.getNbb();

    float hSin = (float) Math.sin(hRad);
    float hCos = (float) Math.cos(hRad);

    // gamma is the length of (a, b) that reproduces both p2 and t along the hue direction; t = 0
    // gives gamma 0 and so a neutral color.
    float gamma = 23.0f * (p2 + 0.305f) * t / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
    float a = gamma * hCos;
    float b = gamma * hSin;
    // Undoes the opponent combination, turning p2, a and b back into three adapted channel
    // responses.
    float rA = (460.0f * p2 + 451.0f * a + 288.0f * b) / 1403.0f;
    float gA = (460.0f * p2 - 891.0f * a - 261.0f * b) / 1403.0f;
    float bA = (460.0f * p2 - 220.0f * a - 6300.0f * b) / 1403.0f;

    // Inverts the compression x → 400·x/(x + 27.13) on the magnitude. Magnitudes above 400 make
    // the ratio negative, and max turns that into 0. The sign is reapplied on the next line.
    float rCBase = (float) Math.max(0.0, (27.13 * Math.abs(rA)) / (400.0 - Math.abs(rA)));
    float rCScaled = Math.signum(rA) * (100.0f / viewingConditions.getFl()) * (float) Math.pow(rCBase, 1.0 / 0.42);

    float gCBase = (float) Math.max(0.0, (27.13 * Math.abs(gA)) / (400.0 - Math.abs(gA)));
    float gCScaled = Math.signum(gA) * (100.0f / viewingConditions.getFl()) * (float) Math.pow(gCBase, 1.0 / 0.42);

    float bCBase = (float) Math.max(0.0, (27.13 * Math.abs(bA)) / (400.0 - Math.abs(bA)));
    float bCScaled = Math.signum(bA) * (100.0f / viewingConditions.getFl()) * (float) Math.pow(bCBase, 1.0 / 0.42);
    
    // Removes the per-channel rgbD factors that fromInt multiplied in.
    float rF = rCScaled / viewingConditions.getRgbD()[0];
    float gF = gCScaled / viewingConditions.getRgbD()[1];
    float bF = bCScaled / viewingConditions.getRgbD()[2];

    float[][] matrix = ColorUtils.lmsToRgb;
    float x = (rF * matrix[0][0]) + (gF * matrix[0][1]) + (bF * matrix[0][2]);
    float y = (rF * matrix[1][0]) + (gF * matrix[1][1]) + (bF * matrix[1][2]);
    float z = (rF * matrix[2][0]) + (gF * matrix[2][1]) + (bF * matrix[2][2]);

    return XyzConverter.toArgb(x, y, z);
  }

  /**
   * Creates the CAM16 color of an ARGB value in the given viewing conditions.
   *
   * <p>CAM16 instances also have coordinates in the CAM16-UCS space, called J*, a*, b*, which are
   * used to measure distances between colors.
   */
  public static CamColor fromInt(int argb, ViewingConditions viewingConditions) {
    // ARGB goes to XYZ, and rgbToLms turns that into the three channel responses rT, gT and bT.
    float[] xyz = ColorUtils.toXyz(argb);

    float[][] matrix = ColorUtils.rgbToLms;
    float rT = (xyz[0] * matrix[0][0]) + (xyz[1] * matrix[0][1]) + (xyz[2] * matrix[0][2]);
    float gT = (xyz[0] * matrix[1][0]) + (xyz[1] * matrix[1][1]) + (xyz[2] * matrix[1][2]);
    float bT = (xyz[0] * matrix[2][0]) + (xyz[1] * matrix[2][1]) + (xyz[2] * matrix[2][2]);

    float rD = viewingConditions.getRgbD()[0] * rT;
    float gD = viewingConditions.getRgbD()[1] * gT;
    float bD = viewingConditions.getRgbD()[2] * bT;

    // Compression works on magnitudes, and the sign comes back below. For example, Fl·|rD|/100 = 1
    // gives rAF = 1 and rA = 400/28.13 ≈ 14.22.
    float rAF = (float) Math.pow(viewingConditions.getFl() * Math.abs(rD) / 100.0, 0.42);
    float gAF = (float) Math.pow(viewingConditions.getFl() * Math.abs(gD) / 100.0, 0.42);
    float bAF = (float) Math.pow(viewingConditions.getFl() * Math.abs(bD) / 100.0, 0.42);

    float rA = (Math.signum(rD) * 400.0f * rAF) / (rAF + 27.13f);
    float gA = (Math.signum(gD) * 400.0f * gAF) / (gAF + 27.13f);
    float bA = (Math.signum(bD) * 400.0f * bAF) / (bAF + 27.13f);

    // a and b are the opponent dimensions. u feeds the denominator of t, and p2 is the achromatic
    // sum that lightness is built from.
    float a = (float) (11.0 * rA + -12.0 * gA + bA) / 11.0f;
    float b = (float) (rA + gA - 2.0 * bA) / 9.0f;
    float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
    float p2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;

    float atanDegrees = (float) Math.atan2(b, a) * 180.0f / (float) Math.PI;

    // atan2 gives degrees in [−180, 180], so negatives move up by 360; for example, −90 becomes
    // 270.
    float hue = atanDegrees < 0.0f ? atanDegrees + 360.0f : atanDegrees >= 360.0f ? atanDegrees - 360.0f : atanDegrees;

    float hueRad = hue * (float) Math.PI / 180.0f;
    // Lightness J = 100 · (A/Aw)^(c·z), where A is p2 · Nbb; toIntWith inverts this step.
    float ac = p2 * viewingConditions.getNbb() / viewingConditions.getAw();
    float lightness = 100.0f * (float) Math.pow(ac, viewingConditions.getC() * viewingConditions.getZ());

    float brightness = (4.0f / viewingConditions.getC()) * (float) Math.sqrt(lightness / 100.0f) * (viewingConditions.getAw() + 4.0f) * viewingConditions.getFlRoot();
    float t =
        (float) (Math.cos((hue < 20.14 ? 360.0f + hue : hue) * Math.PI / 180.0 + 2.0) + 3.8)
            * 0.25f
            * (50000.0f / 13.0f)
            * viewingConditions.getNc()
            * viewingConditions.getNcb()
            * (float) Math.sqrt(a * a + b * b)
            / (u + 0.305f);
    // The same alpha relation that toIntWith inverts to get t back.
    float alpha = (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.getN()), 0.73) * (float) Math.pow(t, 0.9);

    float chroma = alpha * (float) Math.sqrt(lightness / 100.0);
    float colorfulness = chroma * viewingConditions.getFlRoot();
    float saturation = 50.0f * (float) Math.sqrt((alpha * viewingConditions.getC()) / (viewingConditions.getAw() + 4.0f));
    // J* = 1.7J / (1 + 0.007J), so J = 50 gives 85 / 1.35 ≈ 62.96. M* = ln(1 + 0.0228·M) ·
    // 43.85965, where 43.85965 is about 1/0.0228.
    float jPrime = (1.7f * lightness) / (1.0f + (0.007f * lightness));
    float mPrime = (float) Math.log(0.0228f * colorfulness + 1.0f) * 43.85965f;
    
    // Places M* along the hue angle so that distance can treat J*, a* and b* as Cartesian.
    float aPrime = mPrime * (float) Math.cos(hueRad);
    float bPrime = mPrime * (float) Math.sin(hueRad);

    return new CamColor(
        hue,
        chroma,
        lightness,
        brightness,
        colorfulness,
        saturation,
        jPrime,
        aPrime,
        bPrime);
  }

  /**
   * Builds a CamColor straight from J, C and hue with the formulas fromInt uses, without an ARGB
   * round trip. Saturation comes out as in fromInt because C / sqrt(J/100) recovers alpha.
   * Lightness 0 makes that division non-finite.
   */
  public static CamColor fromJch(
      float lightness, float chroma, float hue, ViewingConditions viewingConditions) {
    float brightness = (4.0f / viewingConditions.getC()) * (float) Math.sqrt(lightness / 100.0) * (viewingConditions.getAw() + 4.0f) * viewingConditions.getFlRoot();
    float colorfulness = chroma * viewingConditions.getFlRoot();
    float p2 = (float) Math.sqrt(chroma / (float) Math.sqrt(lightness / 100.0) * viewingConditions.getC() / (viewingConditions.getAw() + 4.0f)) * 50.0f;

    float jPrime = (1.7f * lightness) / (1.0f + (0.007f * lightness));
    float mPrime = (float) Math.log(colorfulness * 0.0228 + 1.0) * 43.85965f;
    
    float hueRadians = hue * (float) Math.PI / 180.0f;
    float aPrime = mPrime * (float) Math.cos(hueRadians);
    float bPrime = mPrime * (float) Math.sin(hueRadians);

    return new CamColor(hue, chroma, lightness, brightness, colorfulness, p2, jPrime, aPrime, bPrime);
  }

  // Binary search over lightness J for a color of the given hue and chroma whose L* is close to
  // lstar.
  public static CamColor solveForChroma(float hue, float chroma, float lstar) {
    // Each accepted candidate overwrites minDelta and minDistance. The early exit below needs both
    // to be exactly 0.
    float minDelta = 1000.0f;
    float low = 0.0f;
    CamColor answer = null;
    float high = 100.0f;
    float minDistance = 1000.0f;
    // Halving from a width of 100 takes 14 steps to fall to 0.01 or below.
    while (Math.abs(low - high) > 0.01f) {
      float mid = low + (high - low) / 2.0f;
      // Renders the candidate J in default conditions and reads back its L*. The search assumes L*
      // rises with J, raising low when L* falls short.
      int argb = CamColor.fromJchDefault(mid, chroma, hue).toInt();
      float sL = ColorUtils.argbToLstar(argb);
      float delta = Math.abs(lstar - sL);
      // A candidate within 0.2 of the target L* is kept only if rebuilding it with the requested
      // hue lands within UCS distance 1. Later accepted candidates replace earlier ones.
      if (delta < 0.2f) {
        CamColor solution = CamColor.fromIntDefault(argb);
        float distance = solution.distance(CamColor.fromJchDefault(
            solution.getLightness(), solution.getChroma(), hue));
        if (distance <= 1.0f) {
          answer = solution;
          minDelta = delta;
          minDistance = distance;
        }
      }

      if (minDelta == 0f && minDistance == 0f) {
        break;
      } else if (sL < lstar) {
        low = mid;
      } else {
        high = mid;
      }
    }
    // Null when no candidate passed both tests.
    return answer;
  }

  /**
   * Shortcuts that fix the viewing conditions to ViewingConditions.DEFAULT.
   */
  public static CamColor fromIntDefault(int argb) {
    return CamColor.fromInt(argb, ViewingConditions.DEFAULT);
  }

  public static CamColor fromJchDefault(float lightness, float chroma, float hue) {
    return CamColor.fromJch(lightness, chroma, hue, ViewingConditions.DEFAULT);
  }

  public static int solveColorIntDefault(float hue, float chroma, float lstar) {
    return solveColorInt(hue, chroma, lstar, ViewingConditions.DEFAULT);
  }

  public static int solveColorInt(
      float hue,
      float chroma,
      float lstar,
      ViewingConditions viewingConditions) {
    // Binary search for the highest chroma, up to the requested one, that can be reached with this
    // hue and L*. Falls back to the color for L* alone when none is found.
    if (chroma < 1.0 || Math.round(lstar) <= 0.0 || Math.round(lstar) >= 100.0) {
      // Taken for chroma below 1 or for L* that rounds to 0 or less, or to 100 or more; for
      // example, 0.4 or 99.6.
      return ColorUtils.lstarToArgb(lstar);
    }
    // Clamps hue to [0, 360].
    hue = hue < 0 ? 0 : Math.min(360f, hue);

    float high = chroma;
    float mid = chroma;
    float low = 0.0f;
    boolean isFirstLoop = true;
    CamColor answer = null;

    // The first pass tries the full requested chroma and returns at once on success. Otherwise mid
    // drops to half, and each later pass raises low on a hit or lowers high on a miss until the
    // range is under 0.4.
    while (Math.abs(low - high) >= 0.4f) {
      CamColor possibleAnswer = solveForChroma(hue, mid, lstar);
      if (isFirstLoop) {
        if (possibleAnswer != null) {
          return possibleAnswer.toIntWith(viewingConditions);
        } else {
          isFirstLoop = false;
          mid = low + (high - low) / 2.0f;
        }
        continue;
      }

      if (possibleAnswer == null) {
        high = mid;
      } else {
        answer = possibleAnswer;
        low = mid;
      }
      mid = low + (high - low) / 2.0f;
    }

    // No chroma tried after the first pass gave a match.
    if (answer == null) {
      return ColorUtils.lstarToArgb(lstar);
    }
    return answer.toIntWith(viewingConditions);
  }
}
