/*
 * Groups int ids into named public arrays, with no methods. Each array lists its values in
 * ascending order, and many values recur across arrays. A value's index is its position, so
 * inserting or removing one shifts the index of every later value in that array. The arrays are
 * static final, which fixes each reference but not its elements, so any code that sees them can
 * overwrite an entry for every user at once.
 */
package app.resources.attrs;

/**
 * Abstract and without instance members, so it is used only through its static arrays.
 */
public abstract class StyleableAttrs {

    /**
     * Twenty-five values. The run from 2130903151 to 2130903161 skips 2130903157, which alone
     * makes up Tooltip. Its first five values also open BottomSheetBehavior_Layout.
     */
    public static final int[] ActionBar = new int[] {
            16843039,
            16843040,
            16843840,
            2130903125,
            2130903151,
            2130903152,
            2130903153,
            2130903154,
            2130903155,
            2130903156,
            2130903158,
            2130903159,
            2130903160,
            2130903161,
            2130903630,
            2130903842,
            2130903843,
            2130903844,
            2130904004,
            2130904006,
            2130904007,
            2130904011,
            2130904090,
            2130904101,
            2130904113
    };
    /**
     * Eleven consecutive values, 2130903210 through 2130903220, none of them shared with another
     * array.
     */
    public static final int[] Toolbar = new int[] {
            2130903210,
            2130903211,
            2130903212,
            2130903213,
            2130903214,
            2130903215,
            2130903216,
            2130903217,
            2130903218,
            2130903219,
            2130903220
    };
    /**
     * Forty-two values, second in size only to MaterialCardView. It shares 16842804 with
     * SearchView and MaterialIcon, and 16843237 and 2130904068 with CardView.
     */
    public static final int[] AppBarLayout = new int[] {
            16842804,
            16842901,
            16842904,
            16842923,
            16843039,
            16843087,
            16843237,
            2130903230,
            2130903231,
            2130903235,
            2130903236,
            2130903239,
            2130903240,
            2130903241,
            2130903243,
            2130903244,
            2130903245,
            2130903246,
            2130903247,
            2130903248,
            2130903249,
            2130903254,
            2130903255,
            2130903256,
            2130903258,
            2130903273,
            2130903274,
            2130903275,
            2130903276,
            2130903277,
            2130903278,
            2130903279,
            2130903511,
            2130903642,
            2130903660,
            2130903665,
            2130904068,
            2130904090,
            2130904101,
            2130904119,
            2130904301,
            2130904316
    };
    /**
     * Two values; Button's 2130903270 lies numerically between them.
     */
    public static final int[] Chip = new int[] {
            2130903269,
            2130903272
    };
    /**
     * Three values; the second, 2130903876, is also the whole of ButtonBar.
     */
    public static final int[] Button = new int[] {
            2130903270,
            2130903876,
            2130904088
    };
    /**
     * Two adjacent values; the first, 2130903149, is also all of AppCompatTextView.
     */
    public static final int[] SwitchCompat = new int[] {
            2130903149,
            2130903150
    };
    /**
     * The same value as SwitchCompat's first, but a separate array object, so editing one leaves
     * the other unchanged.
     */
    public static final int[] AppCompatTextView = new int[] {
            2130903149
    };
    /**
     * Three values, none repeated in another array.
     */
    public static final int[] RangeSlider = new int[] {
            16843017,
            16843264,
            2130903627
    };
    /**
     * Seven values ending in the run 2130904126 to 2130904129. None of its values recur elsewhere.
     */
    public static final int[] Slider = new int[] {
            16843296,
            16843916,
            2130903483,
            2130904126,
            2130904127,
            2130904128,
            2130904129
    };
    /**
     * Twenty-four values. 16843191 to 16843194 also start TabLayout, 2130903411 fills the gap in
     * ShapeableImageView's run, and 2130903126 and 2130903491 recur in SideSheetBehavior_Layout.
     */
    public static final int[] CardView = new int[] {
            16842964,
            16843014,
            16843191,
            16843192,
            16843193,
            16843194,
            16843237,
            2130903125,
            2130903126,
            2130903411,
            2130903491,
            2130903659,
            2130903661,
            2130903663,
            2130903664,
            2130903666,
            2130903667,
            2130904000,
            2130904068,
            2130904090,
            2130904101,
            2130904183,
            2130904184,
            2130904367
    };
    /**
     * Six values; all but 2130903197 also appear in FloatingActionMenu.
     */
    public static final int[] FloatingActionButton = new int[] {
            16842766,
            16843027,
            2130903197,
            2130903688,
            2130904090,
            2130904101
    };
    /**
     * Eight values: the five it shares with FloatingActionButton, plus 2130903228, 2130904087 and
     * 2130904132.
     */
    public static final int[] FloatingActionMenu = new int[] {
            16842766,
            16843027,
            2130903228,
            2130903688,
            2130904087,
            2130904090,
            2130904101,
            2130904132
    };
    /**
     * Eleven values, with runs 2130903439 to 2130903442 and 2130904451 to 2130904453. 2130903125
     * is shared with ActionBar and others.
     */
    public static final int[] MaterialProgressBar = new int[] {
            16843277,
            2130903125,
            2130903439,
            2130903440,
            2130903441,
            2130903442,
            2130903989,
            2130904053,
            2130904451,
            2130904452,
            2130904453
    };
    /**
     * Ten values; the first four are the run CardView also holds.
     */
    public static final int[] TabLayout = new int[] {
            16843191,
            16843192,
            16843193,
            16843194,
            2130903697,
            2130903711,
            2130903712,
            2130903719,
            2130903720,
            2130903725
    };
    /**
     * Eleven values; 2130903200 and 2130904417 are also the whole of MaterialToggleButton.
     */
    public static final int[] TextInputLayout = new int[] {
            16843015,
            2130903190,
            2130903192,
            2130903194,
            2130903195,
            2130903200,
            2130903221,
            2130903237,
            2130903512,
            2130903519,
            2130904417
    };
    /**
     * Five values, none shared with another array.
     */
    public static final int[] MaterialTimePicker = new int[] {
            2130903456,
            2130903458,
            2130903459,
            2130903461,
            2130903739
    };
    public static final int[] MaterialToggleButton = new int[] {
            2130903200,
            2130904417
    };
    /**
     * Exactly the pair 2130904090 and 2130904101. The same pair also appears in eight other
     * arrays: ActionBar, AppBarLayout, CardView, both floating-action arrays, both sheet-behavior
     * arrays and MaterialCardView.
     */
    public static final int[] Divider = new int[] {
            2130904090,
            2130904101
    };
    /**
     * Two values, neither found in another array.
     */
    public static final int[] BadgeView = new int[] {
            2130903438,
            2130904182
    };
    /**
     * Five values; 16844159 and 2130903817 are also SearchView's last two.
     */
    public static final int[] SearchBar = new int[] {
            16843958,
            16844144,
            16844159,
            2130903623,
            2130903817
    };
    public static final int[] SearchView = new int[] {
            16842804,
            16844159,
            2130903817
    };
    /**
     * Five values, none shared.
     */
    public static final int[] NavigationBarView = new int[] {
            2130903837,
            2130903839,
            2130903983,
            2130904193,
            2130904352
    };
    public static final int[] ButtonBar = new int[] {
            2130903876
    };
    public static final int[] Tooltip = new int[] {
            2130903157
    };
    /**
     * Ten values: 2130903406 to 2130903416 with 2130903411 left out.
     */
    public static final int[] ShapeableImageView = new int[] {
            2130903406,
            2130903407,
            2130903408,
            2130903409,
            2130903410,
            2130903412,
            2130903413,
            2130903414,
            2130903415,
            2130903416
    };
    /**
     * Eight values: ActionBar's first five, then 2130903405 and the shared pair 2130904090 and
     * 2130904101.
     */
    public static final int[] BottomSheetBehavior_Layout = new int[] {
            16843039,
            16843040,
            16843840,
            2130903125,
            2130903151,
            2130903405,
            2130904090,
            2130904101
    };
    /**
     * Ten values; it begins with 16843039, like ActionBar and BottomSheetBehavior_Layout, then
     * diverges.
     */
    public static final int[] SideSheetBehavior_Layout = new int[] {
            16843039,
            2130903077,
            2130903098,
            2130903122,
            2130903125,
            2130903126,
            2130903491,
            2130903902,
            2130904090,
            2130904101
    };
    /**
     * Carousel and Transition hold one value each, found in no other array.
     */
    public static final int[] Carousel = new int[] {
            2130904440
    };
    public static final int[] Transition = new int[] {
            2130904306
    };
    /**
     * Seventy-five values, the largest array here, made mostly of short consecutive runs such as
     * 2130903173 to 2130903183. Its only values found in other arrays are 16842766, 16843039,
     * 2130904090 and 2130904101.
     */
    public static final int[] MaterialCardView = new int[] {
            16842766,
            16842906,
            16843039,
            16843071,
            16843088,
            16843095,
            16843098,
            2130903173,
            2130903174,
            2130903175,
            2130903176,
            2130903177,
            2130903178,
            2130903179,
            2130903180,
            2130903181,
            2130903182,
            2130903183,
            2130903417,
            2130903418,
            2130903419,
            2130903420,
            2130903421,
            2130903422,
            2130903425,
            2130903426,
            2130903500,
            2130903501,
            2130903502,
            2130903503,
            2130903504,
            2130903505,
            2130903506,
            2130903507,
            2130903513,
            2130903514,
            2130903515,
            2130903516,
            2130903517,
            2130903518,
            2130903520,
            2130903521,
            2130903529,
            2130903637,
            2130903638,
            2130903639,
            2130903640,
            2130903646,
            2130903647,
            2130903648,
            2130903649,
            2130903650,
            2130904015,
            2130904016,
            2130904017,
            2130904018,
            2130904019,
            2130904029,
            2130904030,
            2130904031,
            2130904038,
            2130904039,
            2130904040,
            2130904090,
            2130904101,
            2130904161,
            2130904162,
            2130904163,
            2130904164,
            2130904165,
            2130904166,
            2130904167,
            2130904198,
            2130904199,
            2130904200
    };
    /**
     * Three values; 16842804 is shared with AppBarLayout and SearchView, while 2130903509 and
     * 2130903510 occur nowhere else.
     */
    public static final int[] MaterialIcon = new int[] {
            16842804,
            2130903509,
            2130903510
    };
}
