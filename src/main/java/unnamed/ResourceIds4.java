/*
 * Holds only constants: int arrays of attribute ids, and int indexes meant to pick a position
 * within those arrays, with no methods or mutable fields of its own. The index constants are
 * static final ints and so compile-time constants, which Java inlines into calling classes;
 * changing one means recompiling every user. An index is valid for an array only when it is less
 * than that array's length. Many index names share the same value, so a value alone does not show
 * which array it is meant for.
 */
package unnamed;

// Styleable attribute id arrays and the attribute index constants used with them.
public final class ResourceIds4 {

   /**
    * indexA0 through indexZ0 run from 8 to 33 in steps of one, and indexLowerA1 and indexLowerB1
    * continue the run with 34 and 35, the largest index in the class.
    */
   public static final int indexA0 = 8;
   /**
    * indexA1 to indexJ1 run from 0 to 9, then indexL1 to indexU1 start again at 0 and reach 9.
    * Pairs such as indexA1 and indexL1 therefore hold the same value.
    */
   public static final int indexA1 = 0;
   public static final int indexB0 = 9;
   public static final int indexB1 = 1;
   public static final int indexC0 = 10;
   public static final int indexC1 = 2;
   /**
    * The single-letter series runs from indexD at 0 to indexO at 11, and indexR starts over at 0.
    */
   public static final int indexD = 0;
   public static final int indexD0 = 11;
   public static final int indexD1 = 3;
   public static final int indexE = 1;
   /**
    * Values of 12 or more fit only arrays with more than 12 entries, such as attrIdsLowerA with
    * 29, attrIdsLowerN with 22, attrIdsLowerI0 with 23 or attrIdsUpperW1 with 30.
    */
   public static final int indexE0 = 12;
   public static final int indexE1 = 4;
   public static final int indexF = 2;
   public static final int indexF0 = 13;
   public static final int indexF1 = 5;
   public static final int indexG = 3;
   public static final int indexG0 = 14;
   public static final int indexG1 = 6;
   public static final int indexH = 4;
   public static final int indexH0 = 15;
   public static final int indexH1 = 7;
   public static final int indexI = 5;
   public static final int indexI0 = 16;
   public static final int indexI1 = 8;
   public static final int indexJ = 6;
   public static final int indexJ0 = 17;
   public static final int indexJ1 = 9;
   public static final int indexK = 7;
   public static final int indexK0 = 18;
   public static final int indexL = 8;
   public static final int indexL0 = 19;
   public static final int indexL1 = 0;
   public static final int indexM = 9;
   public static final int indexM0 = 20;
   public static final int indexM1 = 1;
   public static final int indexN = 10;
   public static final int indexN0 = 21;
   public static final int indexN1 = 2;
   public static final int indexO = 11;
   public static final int indexO0 = 22;
   public static final int indexO1 = 3;
   public static final int indexP0 = 23;
   public static final int indexP1 = 4;
   public static final int indexQ0 = 24;
   public static final int indexQ1 = 5;
   public static final int indexR = 0;
   public static final int indexR0 = 25;
   public static final int indexR1 = 6;
   public static final int indexS0 = 26;
   public static final int indexS1 = 7;
   public static final int indexT0 = 27;
   public static final int indexT1 = 8;
   public static final int indexU0 = 28;
   public static final int indexU1 = 9;
   public static final int indexV0 = 29;
   public static final int indexW0 = 30;
   public static final int indexX0 = 31;
   public static final int indexY0 = 32;
   public static final int indexZ0 = 33;
   /**
    * 29 entries, so usable indexes are 0 to 28. For example, 28 (indexU0) is in range, but 29
    * (indexV0) would throw ArrayIndexOutOfBoundsException.
    */
   public static final int[] attrIdsLowerA = new int[]{2130968649, 2130968656, 2130968657, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968903, 2130968934, 2130968935, 2130968969, 2130969084, 2130969091, 2130969097, 2130969098, 2130969102, 2130969122, 2130969145, 2130969269, 2130969374, 2130969433, 2130969451, 2130969452, 2130969571, 2130969575, 2130969710, 2130969723};
   /**
    * Two entries, so only indexes 0 and 1 are in range.
    */
   public static final int[] attrIdsUpperA = new int[]{2130969167, 2130969558};
   /**
    * A single entry, which is also the first entry of attrIdsUpperB and of attrIdsUpperZ, so only
    * index 0 is valid.
    */
   public static final int[] attrIdsLowerB = new int[]{16842931};
   /**
    * Seven entries, valid indexes 0 to 6.
    */
   public static final int[] attrIdsUpperB = new int[]{16842931, 2130969179, 2130969180, 2130969181, 2130969230, 2130969240, 2130969241};
   public static final int[] attrIdsLowerC = new int[]{16843071};
   /**
    * Twelve entries, so indexes up to 11, the top of the indexD to indexO series, stay in range.
    */
   public static final int[] attrIdsUpperC = new int[]{16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968926, 2130968927, 2130968928, 2130968932, 2130969377, 2130969435};
   /**
    * An empty array: no index is valid for it, and any read by index throws
    * ArrayIndexOutOfBoundsException.
    */
   public static final int[] attrIdsLowerD = new int[0];
   /**
    * Six entries; all but the third also appear in attrIdsLowerA.
    */
   public static final int[] attrIdsLowerE = new int[]{2130968649, 2130968656, 2130968796, 2130969084, 2130969575, 2130969723};
   public static final int[] attrIdsLowerF = new int[]{2130968998, 2130969128};
   public static final int[] attrIdsLowerG = new int[]{16842994, 2130968710, 2130968711, 2130969258, 2130969259, 2130969369, 2130969515, 2130969520};
   /**
    * The same six values in the same order as attrIdsLowerW1.
    */
   public static final int[] attrIdsLowerH = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
   public static final int[] attrIdsLowerI = new int[]{16842960, 16843161};
   /**
    * Its first entry is the only entry of attrIdsLowerX1 and the second entry of attrIdsLowerI.
    */
   public static final int[] attrIdsLowerJ = new int[]{16843161, 16843849, 16843850, 16843851};
   public static final int[] attrIdsLowerK = new int[]{16843033, 2130969543, 2130969708, 2130969709};
   public static final int[] attrIdsLowerL = new int[]{16843074, 2130969704, 2130969705, 2130969706};
   public static final int[] attrIdsLowerM = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
   /**
    * 22 entries, valid indexes 0 to 21. It also contains the last four values of attrIdsUpperV1.
    */
   public static final int[] attrIdsLowerN = new int[]{16842804, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968948, 2130968949, 2130968950, 2130968951, 2130968953, 2130968954, 2130968955, 2130968956, 2130968973, 2130969030, 2130969061, 2130969070, 2130969172, 2130969251, 2130969625, 2130969680};
   /**
    * The longest array in the class, and one of only two, with attrIdsLowerR0, long enough for
    * index 35.
    */
   public static final int[] attrIdsLowerO = new int[]{16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968616, 2130968619, 2130968620, 2130968621, 2130968622, 2130968642, 2130968685, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968713, 2130968714, 2130968743, 2130968753, 2130968809, 2130968810, 2130968811, 2130968813, 2130968814, 2130968815, 2130968816, 2130968833, 2130968835, 2130968846, 2130968874, 2130968925, 2130968930, 2130968931, 2130968937, 2130968943, 2130968960, 2130968961, 2130968965, 2130968966, 2130968968, 2130969097, 2130969116, 2130969254, 2130969255, 2130969256, 2130969257, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969403, 2130969404, 2130969405, 2130969432, 2130969434, 2130969459, 2130969461, 2130969462, 2130969463, 2130969488, 2130969493, 2130969495, 2130969496, 2130969531, 2130969532, 2130969587, 2130969648, 2130969650, 2130969651, 2130969652, 2130969654, 2130969655, 2130969656, 2130969657, 2130969668, 2130969669, 2130969725, 2130969726, 2130969728, 2130969729, 2130969764, 2130969779, 2130969780, 2130969781, 2130969782, 2130969783, 2130969784, 2130969785, 2130969786, 2130969787, 2130969788};
   public static final int[] attrIdsLowerP = new int[]{16843534, 2130969495};
   public static final int[] attrIdsUpperP = new int[]{2130968638, 2130968639, 2130968666, 2130968808, 2130968952, 2130969076, 2130969530, 2130969692};
   public static final int[] attrIdsLowerQ = new int[]{2130968626};
   public static final int[] attrIdsUpperQ = new int[]{2130969760};
   /**
    * Every value here also appears, in the same relative order, in attrIdsUpperK1 and
    * attrIdsLowerZ1.
    */
   public static final int[] attrIdsLowerR = new int[]{16843247, 16843248, 16843249, 2130968933, 2130969581, 2130969582};
   public static final int[] attrIdsUpperS = new int[]{2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068};
   public static final int[] attrIdsUpperT = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969060, 2130969069, 2130969070, 2130969071, 2130969754};
   public static final int[] attrIdsUpperU = new int[]{16842755, 16842960, 16842961};
   /**
    * This is attrIdsUpperU without its middle entry, so index 1 refers to different values in the
    * two arrays.
    */
   public static final int[] attrIdsUpperV = new int[]{16842755, 16842961};
   public static final int[] attrIdsUpperW = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
   public static final int[] attrIdsUpperX = new int[]{16843173, 16844052};
   public static final int[] attrIdsLowerY = new int[]{16843173, 16843551, 16844359, 2130968627, 2130969168};
   public static final int[] attrIdsUpperY = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968935, 2130968940, 2130969323, 2130969510};
   public static final int[] attrIdsLowerZ = new int[]{16843015, 2130968708, 2130968715, 2130968716};
   public static final int[] attrIdsUpperZ = new int[]{16842931, 16842996, 16842997, 16843137};
   public static final int indexLowerA1 = 34;
   public static final int[] attrIdsLowerA0 = new int[]{16843436, 16843437};
   public static final int indexLowerB1 = 35;
   /**
    * Five entries. The first four match attrIdsLowerK0, and the last is the single entry of
    * attrIdsUpperQ.
    */
   public static final int[] attrIdsLowerB0 = new int[]{16842930, 16843256, 2130968988, 2130968989, 2130969760};
   /**
    * indexLowerC0 to indexLowerG0 run from 0 to 4. indexLowerF1 and indexLowerG1 start a second
    * run at 1 that continues with indexLowerI1 at 2 and indexLowerJ1 at 3, so indexLowerG1 and
    * indexLowerI1 are equal.
    */
   public static final int indexLowerC0 = 0;
   /**
    * Identical contents to attrIdsLowerD1, but a separate array object, so comparing the two with
    * == gives false.
    */
   public static final int[] attrIdsLowerC1 = new int[]{16842994, 16843049, 16843050, 2130968624};
   public static final int indexLowerD0 = 1;
   public static final int[] attrIdsLowerD1 = new int[]{16842994, 16843049, 16843050, 2130968624};
   public static final int indexLowerE0 = 2;
   public static final int[] attrIdsLowerE1 = new int[]{16843239, 2130969129, 2130969392};
   public static final int indexLowerF0 = 3;
   public static final int indexLowerF1 = 1;
   public static final int indexLowerG0 = 4;
   public static final int indexLowerG1 = 2;
   public static final int[] attrIdsLowerH0 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
   public static final int[] attrIdsLowerH1 = new int[]{16843039, 16843040, 2130969318, 2130969322};
   public static final int indexLowerI1 = 2;
   /**
    * 23 entries, valid indexes 0 to 22. Five of the six values of attrIdsLowerH0 also appear here.
    */
   public static final int[] attrIdsLowerI0 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968628, 2130968858, 2130969109, 2130969110, 2130969383, 2130969508, 2130969731};
   public static final int indexLowerJ1 = 3;
   public static final int[] attrIdsLowerJ0 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969448, 2130969563};
   public static final int[] attrIdsLowerK0 = new int[]{16842930, 16843256, 2130968988, 2130968989};
   /**
    * 16 entries, valid indexes 0 to 15.
    */
   public static final int[] attrIdsLowerK1 = new int[]{2130968739, 2130968929, 2130968962, 2130968967, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969492, 2130969585, 2130969586};
   /**
    * The same ten values in the same order as attrIdsLowerZ1, held in a different array object.
    */
   public static final int[] attrIdsUpperK1 = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130968933, 2130969581, 2130969582, 2130969589, 2130969590};
   /**
    * indexLowerL0 to indexLowerO0 run from 0 to 3, one apart.
    */
   public static final int indexLowerL0 = 0;
   public static final int[] attrIdsLowerL1 = new int[]{2130969395, 2130969401};
   public static final int indexLowerM0 = 1;
   /**
    * 12 entries, valid indexes 0 to 11.
    */
   public static final int[] attrIdsLowerM1 = new int[]{16842948, 16842987, 16842993, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969178, 2130969474, 2130969529, 2130969544};
   public static final int indexLowerN0 = 2;
   /**
    * 17 entries, valid indexes 0 to 16.
    */
   public static final int[] attrIdsLowerN1 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968789, 2130968849, 2130968917, 2130969078, 2130969111, 2130969175, 2130969456, 2130969457, 2130969486, 2130969487, 2130969568, 2130969579, 2130969770};
   public static final int indexLowerO0 = 3;
   public static final int[] attrIdsLowerO1 = new int[]{16842994, 16843062, 2130968618, 2130969328, 2130969491, 2130969513, 2130969756};
   /**
    * indexLowerP1 to indexLowerR1 run from 1 to 3, and indexLowerS1 to indexLowerU1 continue with
    * 4 to 6.
    */
   public static final int indexLowerP1 = 1;
   public static final int[] attrIdsLowerP0 = new int[]{16843126, 16843465, 2130969393};
   public static final int indexLowerQ1 = 2;
   public static final int[] attrIdsLowerQ0 = new int[]{2130969552};
   public static final int indexLowerR1 = 3;
   /**
    * 36 entries, so 35, the largest index constant, lands on its final entry. It shares three
    * values with attrIdsLowerI0.
    */
   public static final int[] attrIdsLowerR0 = new int[]{16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968623, 2130968625, 2130968919, 2130968922, 2130968975, 2130968977, 2130969074, 2130969102, 2130969107, 2130969134, 2130969164, 2130969175, 2130969391, 2130969418, 2130969494, 2130969506, 2130969522, 2130969580, 2130969710, 2130969778};
   /**
    * indexLowerS to indexLowerX run from 0 to 5 and indexLowerS0 to indexLowerZ0 run from 0 to 7.
    * So each of the first six pairs, such as indexLowerS and indexLowerS0, holds the same value.
    */
   public static final int indexLowerS = 0;
   public static final int indexLowerS0 = 0;
   public static final int indexLowerS1 = 4;
   public static final int indexLowerT = 1;
   public static final int indexLowerT0 = 1;
   /**
    * 16 entries, valid indexes 0 to 15. Its last four values also appear in attrIdsLowerN.
    */
   public static final int[] attrIdsUpperV1 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969061, 2130969070, 2130969625, 2130969680};
   public static final int indexLowerT1 = 5;
   public static final int indexLowerU = 2;
   public static final int indexLowerU0 = 2;
   /**
    * 30 entries, valid indexes 0 to 29. Ten of its values, including six consecutive ones, also
    * appear in attrIdsLowerA.
    */
   public static final int[] attrIdsUpperW1 = new int[]{16842927, 16843072, 2130968709, 2130968797, 2130968798, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130969269, 2130969271, 2130969316, 2130969324, 2130969371, 2130969372, 2130969433, 2130969571, 2130969573, 2130969574, 2130969710, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130969721, 2130969722};
   public static final int indexLowerU1 = 6;
   public static final int indexLowerV = 3;
   public static final int indexLowerV0 = 3;
   public static final int[] attrIdsLowerV1 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969433};
   public static final int indexLowerW = 4;
   public static final int indexLowerW0 = 4;
   public static final int[] attrIdsLowerW1 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
   public static final int indexLowerX = 5;
   public static final int indexLowerX0 = 5;
   public static final int[] attrIdsUpperX1 = new int[]{16842752, 16842970, 2130969397, 2130969400, 2130969690};
   /**
    * A single entry, so only index 0 is valid.
    */
   public static final int[] attrIdsLowerX1 = new int[]{16843161};
   public static final int indexLowerY0 = 6;
   public static final int[] attrIdsUpperY1 = new int[]{16842964, 2130968658, 2130968659};
   /**
    * 14 entries, valid indexes 0 to 13.
    */
   public static final int[] attrIdsLowerY1 = new int[]{16843044, 16843045, 16843074, 2130969514, 2130969537, 2130969583, 2130969584, 2130969588, 2130969698, 2130969699, 2130969700, 2130969736, 2130969743, 2130969744};
   public static final int indexLowerZ0 = 7;
   public static final int[] attrIdsUpperZ1 = new int[]{16842960, 16842994, 16842995};
   public static final int[] attrIdsLowerZ1 = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130968933, 2130969581, 2130969582, 2130969589, 2130969590};

}
