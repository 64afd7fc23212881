/*
 * Lists, for each styleable, the attribute ids it reads, as int arrays built once in the static
 * block. A TypedArray obtained with one of these arrays is read by position, so an attribute's
 * index is its place in the array. MedsActionBar is the only styleable here with a named index
 * constant. Many arrays repeat the same ids, and some pairs hold identical contents in separate
 * array objects, so editing one never changes another.
 */
package com.ixravio.cura.medications;

/**
 * final fixes only the references, and every array is filled in the static block.
 * MedsActionBar_overflowMenu is the only field written as a compile-time constant, so callers may
 * embed its 0 directly while every array is read from this class at run time.
 */
public final class R$styleable {
    public static final int[] ActionBar;
    public static final int[] ActionBarLayout;
    public static final int[] ActionMenuItemView;
    public static final int[] ActionMenuView;
    public static final int[] ActionMode;
    public static final int[] ActivityChooserView;
    public static final int[] AlertDialog;
    public static final int[] AnimatedStateListDrawableCompat;
    public static final int[] AnimatedStateListDrawableItem;
    public static final int[] AnimatedStateListDrawableTransition;
    public static final int[] AppBarLayout;
    public static final int[] AppBarLayoutStates;
    public static final int[] AppBarLayout_Layout;
    public static final int[] AppCompatImageView;
    public static final int[] AppCompatSeekBar;
    public static final int[] AppCompatTextHelper;
    public static final int[] AppCompatTextView;
    public static final int[] AppCompatTheme;
    public static final int[] BackgroundStyle;
    public static final int[] Badge;
    public static final int[] BaseProgressIndicator;
    public static final int[] BottomAppBar;
    public static final int[] BottomNavigationView;
    public static final int[] BottomSheetBehavior_Layout;
    public static final int[] ButtonBarLayout;
    public static final int[] CardView;
    public static final int[] CheckBoxPreference;
    public static final int[] Chip;
    public static final int[] ChipGroup;
    public static final int[] CirclePageIndicator;
    public static final int[] CircularProgressIndicator;
    public static final int[] ClockFaceView;
    public static final int[] ClockHandView;
    public static final int[] CollapsingToolbarLayout;
    public static final int[] CollapsingToolbarLayout_Layout;
    public static final int[] ColorStateListItem;
    public static final int[] CompoundButton;
    public static final int[] Constraint;
    public static final int[] ConstraintLayout_Layout;
    public static final int[] ConstraintLayout_placeholder;
    public static final int[] ConstraintSet;
    public static final int[] CoordinatorLayout;
    public static final int[] CoordinatorLayout_Layout;
    public static final int[] CustomAttribute;
    public static final int[] DialogPreference;
    public static final int[] DrawerArrowToggle;
    public static final int[] EditTextPreference;
    public static final int[] ExtendedFloatingActionButton;
    public static final int[] ExtendedFloatingActionButton_Behavior_Layout;
    public static final int[] FloatingActionButton;
    public static final int[] FloatingActionButton_Behavior_Layout;
    public static final int[] FlowLayout;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] ForegroundLinearLayout;
    public static final int[] Fragment;
    public static final int[] FragmentContainerView;
    public static final int[] GradientColor;
    public static final int[] GradientColorItem;
    public static final int[] GridCard;
    public static final int[] GridLayout;
    public static final int[] ImageFilterView;
    public static final int[] Insets;
    public static final int[] KeyAttribute;
    public static final int[] KeyCycle;
    public static final int[] KeyPosition;
    public static final int[] KeyTimeCycle;
    public static final int[] KeyTrigger;
    public static final int[] Layout;
    public static final int[] LinearLayoutCompat;
    public static final int[] LinearLayoutCompat_Layout;
    public static final int[] LinearProgressIndicator;
    public static final int[] ListCard;
    public static final int[] ListPopupWindow;
    public static final int[] ListPreference;
    public static final int[] LoadingImageView;
    public static final int[] MaterialAlertDialog;
    public static final int[] MaterialAlertDialogTheme;
    public static final int[] MaterialAutoCompleteTextView;
    public static final int[] MaterialButton;
    public static final int[] MaterialButtonToggleGroup;
    public static final int[] MaterialCalendar;
    public static final int[] MaterialCalendarItem;
    public static final int[] MaterialCardView;
    public static final int[] MaterialCheckBox;
    public static final int[] MaterialRadioButton;
    public static final int[] MaterialShape;
    public static final int[] MaterialTextAppearance;
    public static final int[] MaterialTextView;
    public static final int[] MaterialTimePicker;
    public static final int[] MaterialToolbar;
    /**
     * Holds exactly one attribute id, 2130969253, so a TypedArray obtained with this array has a
     * single slot, which MedsActionBar_overflowMenu names.
     */
    public static final int[] MedsActionBar;
    /**
     * Index 0 points at the only entry of MedsActionBar. It is a literal at its declaration, so it
     * is a compile-time constant that callers may copy in. If an id were placed ahead of
     * 2130969253 in MedsActionBar, this value and those copies would have to change together.
     */
    public static final int MedsActionBar_overflowMenu = 0;
    public static final int[] MenuGroup;
    public static final int[] MenuItem;
    public static final int[] MenuView;
    public static final int[] MockView;
    public static final int[] Motion;
    public static final int[] MotionHelper;
    public static final int[] MotionLayout;
    public static final int[] MotionScene;
    public static final int[] MotionTelltales;
    public static final int[] MultiSelectListPreference;
    public static final int[] NavigationBarView;
    public static final int[] NavigationRailView;
    public static final int[] NavigationView;
    public static final int[] OnClick;
    public static final int[] OnSwipe;
    public static final int[] PopupWindow;
    public static final int[] PopupWindowBackgroundState;
    public static final int[] Preference;
    public static final int[] PreferenceFragment;
    public static final int[] PreferenceFragmentCompat;
    public static final int[] PreferenceGroup;
    public static final int[] PreferenceImageView;
    public static final int[] PreferenceTheme;
    public static final int[] PropertySet;
    public static final int[] RadialViewGroup;
    public static final int[] RangeSlider;
    public static final int[] RecycleListView;
    public static final int[] RecyclerView;
    public static final int[] ScrimInsetsFrameLayout;
    public static final int[] ScrollingViewBehavior_Layout;
    public static final int[] SearchView;
    public static final int[] SeekBarPreference;
    public static final int[] ShapeAppearance;
    public static final int[] ShapeableImageView;
    public static final int[] SignInButton;
    public static final int[] Slider;
    public static final int[] Snackbar;
    public static final int[] SnackbarLayout;
    public static final int[] Spinner;
    public static final int[] State;
    public static final int[] StateListDrawable;
    public static final int[] StateListDrawableItem;
    public static final int[] StateSet;
    public static final int[] SwitchCompat;
    public static final int[] SwitchMaterial;
    public static final int[] SwitchPreference;
    public static final int[] SwitchPreferenceCompat;
    public static final int[] TabItem;
    public static final int[] TabLayout;
    public static final int[] TextAppearance;
    public static final int[] TextInputEditText;
    public static final int[] TextInputLayout;
    public static final int[] ThemeEnforcement;
    public static final int[] Toolbar;
    public static final int[] Tooltip;
    public static final int[] Transform;
    public static final int[] Transition;
    public static final int[] Variant;
    public static final int[] View;
    public static final int[] ViewBackgroundHelper;
    public static final int[] ViewPager2;
    public static final int[] ViewStubCompat;
    static {
        // Twenty-nine ids. It shares 2130968798 through 2130968803 with Toolbar and five of
        // ActionMode's six ids, so the same attribute is reachable through several arrays at
        // different indexes.
        ActionBar = new int[]{2130968640, 2130968647, 2130968648, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968841, 2130968865, 2130968866, 2130968894, 2130968993, 2130969000, 2130969006, 2130969007, 2130969010, 2130969024, 2130969044, 2130969155, 2130969236, 2130969288, 2130969305, 2130969306, 2130969393, 2130969397, 2130969494, 2130969506};
        // One id, 16842931, which also opens CoordinatorLayout_Layout and
        // LinearLayoutCompat_Layout; in all three it sits at index 0.
        ActionBarLayout = new int[]{16842931};
        // One id, 16843071, which is also the first entry of CardView and appears in Constraint,
        // ConstraintLayout_Layout, TextInputLayout and Tooltip.
        ActionMenuItemView = new int[]{16843071};
        // An empty array, so a TypedArray obtained with it has no indices and there is no position
        // from which any attribute of this styleable can be read.
        ActionMenuView = new int[0];
        // Six ids. Every one except 2130968760 also appears in ActionBar, but at a different
        // position: 2130968993 is index 3 here and index 13 in ActionBar.
        ActionMode = new int[]{2130968640, 2130968647, 2130968760, 2130968993, 2130969397, 2130969506};
        ActivityChooserView = new int[]{2130968919, 2130969030};
        // Eight ids. 16842994, at index 0 here, is index 1 in ViewStubCompat and index 0 in
        // PreferenceFragment.
        AlertDialog = new int[]{16842994, 2130968694, 2130968695, 2130969144, 2130969145, 2130969232, 2130969356, 2130969358};
        // Six ids, identical in value and order to StateListDrawable, so the same index reads the
        // same attribute from either array.
        AnimatedStateListDrawableCompat = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // Two ids. The second, 16843161, is also the first of AnimatedStateListDrawableTransition
        // and the only entry of StateListDrawableItem.
        AnimatedStateListDrawableItem = new int[]{16842960, 16843161};
        AnimatedStateListDrawableTransition = new int[]{16843161, 16843849, 16843850, 16843851};
        // Eight ids. The first, 16842964, also opens CirclePageIndicator, MaterialButton,
        // NavigationView and ViewBackgroundHelper.
        AppBarLayout = new int[]{16842964, 16843919, 16844096, 2130968894, 2130968920, 2130969134, 2130969135, 2130969387};
        // Four ids: 2130969381, 2130969382, 2130969384 and 2130969385. It skips 2130969383, which
        // MaterialCardView lists instead.
        AppBarLayoutStates = new int[]{2130969381, 2130969382, 2130969384, 2130969385};
        AppBarLayout_Layout = new int[]{2130969132, 2130969133};
        AppCompatImageView = new int[]{16843033, 2130969372, 2130969492, 2130969493};
        // Four ids. 16843074, at index 0, is also index 2 of SwitchCompat, and the other three run
        // consecutively from 2130969488.
        AppCompatSeekBar = new int[]{16843074, 2130969488, 2130969489, 2130969490};
        // Seven ids. Only its first, 16842804, is shared with AppCompatTextView; that id also
        // opens Chip, MaterialTextView, ThemeEnforcement and Tooltip.
        AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // Twenty-two ids. Among them are 2130968968, 2130968977, 2130969444 and 2130969472, the
        // same four that close TextAppearance.
        AppCompatTextView = new int[]{16842804, 2130968634, 2130968635, 2130968636, 2130968637, 2130968638, 2130968876, 2130968877, 2130968878, 2130968879, 2130968881, 2130968882, 2130968883, 2130968884, 2130968897, 2130968946, 2130968968, 2130968977, 2130969068, 2130969137, 2130969444, 2130969472};
        // The longest array in the class. Its first two entries, 16842839 and 16842926, come
        // before 2130968576, so that id sits at index 2 and 2130968580 at index 6. The run then
        // skips 2130968589, which puts 2130968590 at index 15, not 16, so indexes here cannot be
        // worked out from the ids.
        AppCompatTheme = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968612, 2130968614, 2130968615, 2130968616, 2130968617, 2130968633, 2130968670, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968697, 2130968698, 2130968715, 2130968724, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968781, 2130968782, 2130968789, 2130968813, 2130968856, 2130968861, 2130968862, 2130968868, 2130968870, 2130968886, 2130968887, 2130968890, 2130968891, 2130968893, 2130969006, 2130969022, 2130969140, 2130969141, 2130969142, 2130969143, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969265, 2130969266, 2130969267, 2130969287, 2130969289, 2130969310, 2130969313, 2130969314, 2130969315, 2130969332, 2130969335, 2130969337, 2130969338, 2130969369, 2130969370, 2130969409, 2130969455, 2130969457, 2130969458, 2130969459, 2130969461, 2130969462, 2130969463, 2130969464, 2130969467, 2130969468, 2130969508, 2130969509, 2130969510, 2130969511, 2130969541, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560};
        // Two ids. 2130969337 also appears in AppCompatTheme.
        BackgroundStyle = new int[]{16843534, 2130969337};
        Badge = new int[]{2130968641, 2130968651, 2130968653, 2130969008, 2130969188, 2130969243, 2130969540};
        // Nine ids. CircularProgressIndicator and LinearProgressIndicator hold only their own ids
        // and repeat none of these nine.
        BaseProgressIndicator = new int[]{16843065, 2130968998, 2130969025, 2130969200, 2130969348, 2130969350, 2130969518, 2130969521, 2130969523};
        // Eleven ids. 2130969257, 2130969259 and 2130969260 are three of the four in Insets, which
        // adds 2130969263.
        BottomAppBar = new int[]{2130968649, 2130968894, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130969001, 2130969257, 2130969259, 2130969260};
        BottomNavigationView = new int[]{2130969039};
        // Eighteen ids, including all four of Insets and both of MaterialShape.
        BottomSheetBehavior_Layout = new int[]{16843039, 16843840, 2130968649, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968666, 2130968667, 2130968668, 2130968984, 2130969257, 2130969259, 2130969260, 2130969263, 2130969341, 2130969344};
        ButtonBarLayout = new int[]{2130968621};
        // Thirteen ids. 2130968804, 2130968805, 2130968807, 2130968808 and 2130968810 also appear
        // in ShapeableImageView, which adds 2130968806 and 2130968809 between them.
        CardView = new int[]{16843071, 16843072, 2130968701, 2130968702, 2130968703, 2130968705, 2130968706, 2130968707, 2130968804, 2130968805, 2130968807, 2130968808, 2130968810};
        // Six ids, each also in SwitchPreference. That array adds 16843627, 16843628, 2130969411
        // and 2130969412, so a shared attribute can sit at different indexes: 2130968864 is index
        // 3 here and index 5 there.
        CheckBoxPreference = new int[]{16843247, 16843248, 16843249, 2130968864, 2130969403, 2130969404};
        // Opens with seven ids from 16842804 to 16843237 before the larger ones, and both
        // MaterialShape ids are among its last five entries.
        Chip = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968718, 2130968719, 2130968722, 2130968723, 2130968725, 2130968726, 2130968727, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968740, 2130968741, 2130968742, 2130968744, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968909, 2130968999, 2130969011, 2130969016, 2130969322, 2130969341, 2130969344, 2130969352, 2130969469, 2130969473};
        // Seven ids. 2130969339 and 2130969361 are shared with MaterialButtonToggleGroup, which
        // holds only one more, 2130968716.
        ChipGroup = new int[]{2130968717, 2130968736, 2130968737, 2130968738, 2130969339, 2130969359, 2130969361};
        CirclePageIndicator = new int[]{16842964, 2130968932, 2130968945, 2130969264, 2130969311, 2130969389, 2130969390};
        CircularProgressIndicator = new int[]{2130969026, 2130969028, 2130969029};
        ClockFaceView = new int[]{2130968749, 2130968752};
        // Three ids. The middle one, 2130969180, is the only entry of RadialViewGroup.
        ClockHandView = new int[]{2130968750, 2130969180, 2130969340};
        // Twenty ids, with a consecutive run from 2130968922 to 2130968928 at indexes 3 through 9.
        CollapsingToolbarLayout = new int[]{2130968764, 2130968765, 2130968811, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968931, 2130968979, 2130969191, 2130969327, 2130969329, 2130969388, 2130969494, 2130969496, 2130969497, 2130969507};
        CollapsingToolbarLayout_Layout = new int[]{2130969076, 2130969077};
        // Five ids. The first, 16843173, also opens GradientColorItem, and the second, 16843551,
        // also opens KeyAttribute, KeyCycle and KeyTimeCycle.
        ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968622, 2130969064};
        CompoundButton = new int[]{16843015, 2130968692, 2130968699, 2130968700};
        // One of the longest lists. A consecutive run from 2130969078 to 2130969119 is followed by
        // 2130969121 through 2130969128, skipping 2130969120, which CoordinatorLayout_Layout holds
        // instead.
        Constraint = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625, 2130968655, 2130968656, 2130968657, 2130968710, 2130968794, 2130968875, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969226, 2130969227, 2130969273, 2130969281, 2130969527, 2130969529, 2130969542};
        // Repeats Constraint's runs from 2130969078, but has its own smaller ids, such as 16842965
        // through 16842969, and ends with 2130969131.
        ConstraintLayout_Layout = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968655, 2130968656, 2130968657, 2130968710, 2130968791, 2130968794, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130969070, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969131};
        ConstraintLayout_placeholder = new int[]{2130968796, 2130969285};
        // Close to Constraint but not equal. It adds 16843189, 16843190 and 2130968855 and lacks
        // 2130969542, so from 16843551 on each shared id sits two places later here (index 15
        // against 13), and after 2130968855 the gap grows to three.
        ConstraintSet = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625, 2130968655, 2130968656, 2130968657, 2130968710, 2130968794, 2130968855, 2130968875, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969226, 2130969227, 2130969273, 2130969281, 2130969527, 2130969529};
        CoordinatorLayout = new int[]{2130969063, 2130969386};
        CoordinatorLayout_Layout = new int[]{16842931, 2130969073, 2130969074, 2130969075, 2130969120, 2130969129, 2130969130};
        // Nine ids: 2130968632, then 2130968835 through 2130968840, then 2130968842 and
        // 2130968843. It skips 2130968841, which ActionBar holds.
        CustomAttribute = new int[]{2130968632, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968842, 2130968843};
        // Twelve ids, beginning with six consecutive values from 16843250 to 16843255.
        DialogPreference = new int[]{16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968857, 2130968858, 2130968859, 2130968863, 2130969239, 2130969290};
        DrawerArrowToggle = new int[]{2130968630, 2130968631, 2130968654, 2130968767, 2130968880, 2130968983, 2130969368, 2130969476};
        // One id, 2130969538, which is also the last entry of ListPreference.
        EditTextPreference = new int[]{2130969538};
        ExtendedFloatingActionButton = new int[]{2130968763, 2130968894, 2130968929, 2130968999, 2130969352, 2130969357};
        // Two ids. FloatingActionButton_Behavior_Layout holds only the first, 2130968658, so index
        // 0 names the same attribute in both.
        ExtendedFloatingActionButton_Behavior_Layout = new int[]{2130968658, 2130968659};
        // Seventeen ids. It holds 2130968649 and 2130968650 from ViewBackgroundHelper, but not
        // that array's first id, 16842964.
        FloatingActionButton = new int[]{16842766, 2130968649, 2130968650, 2130968669, 2130968894, 2130968909, 2130968938, 2130968939, 2130968999, 2130969009, 2130969190, 2130969304, 2130969322, 2130969341, 2130969344, 2130969352, 2130969536};
        FloatingActionButton_Behavior_Layout = new int[]{2130968658};
        FlowLayout = new int[]{2130969053, 2130969138};
        // Seven consecutive ids, 2130968969 to 2130968975, so each index equals the id minus
        // 2130968969.
        FontFamily = new int[]{2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975};
        // Ten ids. 2130968977, at index 7, also appears in AppCompatTextView and TextAppearance.
        FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968967, 2130968976, 2130968977, 2130968978, 2130969534};
        ForegroundLinearLayout = new int[]{16843017, 16843264, 2130968980};
        // Three ids. FragmentContainerView keeps the first and the third, so 16842961 is index 2
        // here but index 1 there.
        Fragment = new int[]{16842755, 16842960, 16842961};
        FragmentContainerView = new int[]{16842755, 16842961};
        GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        GradientColorItem = new int[]{16843173, 16844052};
        // Four consecutive ids, 2130968986 through 2130968989.
        GridCard = new int[]{2130968986, 2130968987, 2130968988, 2130968989};
        GridLayout = new int[]{2130968871, 2130969194, 2130969204};
        ImageFilterView = new int[]{2130968624, 2130968686, 2130968812, 2130968832, 2130969255, 2130969323, 2130969324, 2130969325, 2130969544};
        // Four ids, all of which BottomSheetBehavior_Layout also holds.
        Insets = new int[]{2130969257, 2130969259, 2130969260, 2130969263};
        // Eighteen ids: the ten consecutive values 16843551 to 16843560, then 16843770, 16843840
        // and six larger ids.
        KeyAttribute = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968834, 2130968982, 2130969226, 2130969228, 2130969527, 2130969529};
        // Twenty ids, identical to KeyTimeCycle in the first sixteen positions. The last four here
        // are 2130969546 to 2130969549, while KeyTimeCycle ends with 2130969545 to 2130969548, so
        // index 16 names a different attribute in each.
        KeyCycle = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968834, 2130968982, 2130969226, 2130969228, 2130969527, 2130969529, 2130969546, 2130969547, 2130969548, 2130969549};
        KeyPosition = new int[]{2130968834, 2130968875, 2130968982, 2130969061, 2130969228, 2130969273, 2130969275, 2130969276, 2130969277, 2130969278, 2130969362, 2130969527};
        KeyTimeCycle = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968834, 2130968982, 2130969226, 2130969228, 2130969527, 2130969529, 2130969545, 2130969546, 2130969547, 2130969548};
        KeyTrigger = new int[]{2130968982, 2130969228, 2130969229, 2130969230, 2130969245, 2130969247, 2130969248, 2130969531, 2130969532, 2130969533};
        // Shares Constraint's run from 2130969078 through 2130969108, but 2130969109 is absent
        // here. It ends with 2130969189, 2130969193, 2130969199 and 2130969203.
        Layout = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968655, 2130968656, 2130968657, 2130968710, 2130968794, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969189, 2130969193, 2130969199, 2130969203};
        LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968866, 2130968869, 2130969195, 2130969351};
        LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
        LinearProgressIndicator = new int[]{2130969023, 2130969027};
        ListCard = new int[]{2130968709, 2130968867};
        ListPopupWindow = new int[]{16843436, 16843437};
        // Five ids. MultiSelectListPreference is its first four, and EditTextPreference its last,
        // so indexes 0 to 3 read the same attributes here and in MultiSelectListPreference.
        ListPreference = new int[]{16842930, 16843256, 2130968910, 2130968911, 2130969538};
        LoadingImageView = new int[]{2130968745, 2130969020, 2130969021};
        // Four consecutive ids, 2130968642 to 2130968645.
        MaterialAlertDialog = new int[]{2130968642, 2130968643, 2130968644, 2130968645};
        // Five consecutive ids, 2130969157 to 2130969161.
        MaterialAlertDialogTheme = new int[]{2130969157, 2130969158, 2130969159, 2130969160, 2130969161};
        MaterialAutoCompleteTextView = new int[]{16843296};
        // Twenty-one ids. It holds all three of ViewBackgroundHelper's ids, both of
        // MaterialShape's, and 16843191 to 16843194, the same four that open MaterialCalendarItem.
        MaterialButton = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968649, 2130968650, 2130968820, 2130968894, 2130969010, 2130969012, 2130969013, 2130969014, 2130969017, 2130969018, 2130969322, 2130969341, 2130969344, 2130969389, 2130969390};
        MaterialButtonToggleGroup = new int[]{2130968716, 2130969339, 2130969361};
        MaterialCalendar = new int[]{16843277, 2130968844, 2130968845, 2130968846, 2130968847, 2130969242, 2130969312, 2130969561, 2130969562, 2130969563};
        MaterialCalendarItem = new int[]{16843191, 16843192, 16843193, 16843194, 2130969037, 2130969046, 2130969047, 2130969054, 2130969055, 2130969059};
        MaterialCardView = new int[]{16843237, 2130968704, 2130968718, 2130968720, 2130968721, 2130968722, 2130969322, 2130969341, 2130969344, 2130969383, 2130969389, 2130969390};
        // Two ids, the same values in the same order as MaterialRadioButton. SwitchMaterial's lone
        // id, 2130969537, is the second of them.
        MaterialCheckBox = new int[]{2130968699, 2130969537};
        MaterialRadioButton = new int[]{2130968699, 2130969537};
        // Two ids, 2130969341 and 2130969344. Both also appear in Chip, MaterialButton,
        // MaterialCardView, ShapeableImageView, FloatingActionButton, NavigationView,
        // BottomSheetBehavior_Layout and TextInputLayout.
        MaterialShape = new int[]{2130969341, 2130969344};
        // Three ids. It shares 16844159 and 2130969137 with MaterialTextView and differs from it
        // only at index 0.
        MaterialTextAppearance = new int[]{16843958, 16844159, 2130969137};
        MaterialTextView = new int[]{16842804, 16844159, 2130969137};
        MaterialTimePicker = new int[]{2130968751, 2130969062};
        MaterialToolbar = new int[]{2130969235, 2130969394, 2130969495};
        MedsActionBar = new int[]{2130969253};
        // Six ids. Five of them also appear in MenuItem, but 16843232 does not.
        MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        // Twenty-three ids: thirteen smaller ones, from 16842754 to 16843375, followed by ten from
        // 2130968589 on.
        MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968623, 2130968797, 2130969017, 2130969018, 2130969244, 2130969349, 2130969513};
        MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969303, 2130969391};
        // Six consecutive ids, 2130969205 to 2130969210.
        MockView = new int[]{2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210};
        Motion = new int[]{2130968625, 2130968875, 2130969225, 2130969227, 2130969273, 2130969527};
        MotionHelper = new int[]{2130969246, 2130969249};
        MotionLayout = new int[]{2130968628, 2130968833, 2130969070, 2130969211, 2130969226, 2130969353};
        // Two ids. The second, 2130969071, is index 5 of Transition.
        MotionScene = new int[]{2130968848, 2130969071};
        MotionTelltales = new int[]{2130969441, 2130969442, 2130969443};
        // The same four ids, in the same order, as the start of ListPreference. Spinner also has
        // 16842930 at index 0.
        MultiSelectListPreference = new int[]{16842930, 16843256, 2130968910, 2130968911};
        NavigationBarView = new int[]{2130968649, 2130968894, 2130969036, 2130969041, 2130969042, 2130969045, 2130969057, 2130969058, 2130969059, 2130969067, 2130969196};
        NavigationRailView = new int[]{2130968992, 2130969197};
        NavigationView = new int[]{16842964, 16842973, 16843039, 2130968894, 2130968992, 2130969036, 2130969038, 2130969040, 2130969041, 2130969042, 2130969043, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969056, 2130969059, 2130969196, 2130969341, 2130969344};
        OnClick = new int[]{2130968748, 2130969440};
        OnSwipe = new int[]{2130968872, 2130968873, 2130968874, 2130969136, 2130969185, 2130969192, 2130969231, 2130969240, 2130969250, 2130969514, 2130969515, 2130969516};
        // Three ids. 16843126, at index 0 here, is index 1 of Spinner.
        PopupWindow = new int[]{16843126, 16843465, 2130969254};
        PopupWindowBackgroundState = new int[]{2130969380};
        // Sixteen smaller ids, from 16842754 to 16844129, come before the larger ones, so the
        // first larger id, 2130968618, is index 16.
        Preference = new int[]{16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968618, 2130968620, 2130968851, 2130968854, 2130968898, 2130968900, 2130968981, 2130969010, 2130969015, 2130969035, 2130969060, 2130969069, 2130969251, 2130969280, 2130969336, 2130969347, 2130969360, 2130969402, 2130969494, 2130969550};
        // Identical to PreferenceFragmentCompat in values and order, but held in a separate array.
        PreferenceFragment = new int[]{16842994, 16843049, 16843050, 2130968619};
        PreferenceFragmentCompat = new int[]{16842994, 16843049, 16843050, 2130968619};
        PreferenceGroup = new int[]{16843239, 2130969031, 2130969252};
        // Four ids. The last two, 2130969189 and 2130969193, also appear in Layout.
        PreferenceImageView = new int[]{16843039, 16843040, 2130969189, 2130969193};
        // Sixteen ids, including nine consecutive values from 2130969291 to 2130969299 at indexes
        // 4 through 12.
        PreferenceTheme = new int[]{2130968711, 2130968860, 2130968888, 2130968892, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969334, 2130969407, 2130969408};
        PropertySet = new int[]{16842972, 16843551, 2130969109, 2130969226, 2130969542};
        RadialViewGroup = new int[]{2130969180};
        RangeSlider = new int[]{2130969201, 2130969539};
        RecycleListView = new int[]{2130969256, 2130969262};
        // Twelve ids. The first, 16842948, is the only entry of ViewPager2, and five consecutive
        // ids, 2130968940 to 2130968944, sit at indexes 3 through 7.
        RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130969072, 2130969321, 2130969367, 2130969373};
        ScrimInsetsFrameLayout = new int[]{2130969032};
        ScrollingViewBehavior_Layout = new int[]{2130968665};
        // Seventeen ids. 16843296, at index 2, is the only entry of MaterialAutoCompleteTextView.
        SearchView = new int[]{16842970, 16843039, 16843296, 16843364, 2130968753, 2130968790, 2130968849, 2130968985, 2130969019, 2130969069, 2130969307, 2130969308, 2130969330, 2130969331, 2130969392, 2130969401, 2130969543};
        SeekBarPreference = new int[]{16842994, 16843062, 2130968613, 2130969198, 2130969333, 2130969354, 2130969535};
        // Ten ids running from 2130968815 to 2130968825, with 2130968820 left out; MaterialButton
        // holds that one.
        ShapeAppearance = new int[]{2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825};
        ShapeableImageView = new int[]{2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130969341, 2130969344, 2130969389, 2130969390};
        SignInButton = new int[]{2130968696, 2130968785, 2130969326};
        // Twenty-two ids, with five consecutive values, 2130969477 to 2130969481, at indexes 9
        // through 13.
        Slider = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130968990, 2130968991, 2130969065, 2130969066, 2130969477, 2130969478, 2130969479, 2130969480, 2130969481, 2130969485, 2130969486, 2130969487, 2130969491, 2130969518, 2130969519, 2130969520, 2130969522};
        Snackbar = new int[]{2130969364, 2130969365, 2130969366};
        // Eight ids, including 2130968649 and 2130968650, which ViewBackgroundHelper also lists.
        SnackbarLayout = new int[]{16843039, 2130968610, 2130968626, 2130968646, 2130968649, 2130968650, 2130968894, 2130969186};
        Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130969288};
        // Two ids. 2130968795, at index 1, is index 0 of Variant.
        State = new int[]{16842960, 2130968795};
        StateListDrawable = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        StateListDrawableItem = new int[]{16843161};
        StateSet = new int[]{2130968850};
        // Fourteen ids. The first three, 16843044, 16843045 and 16843074, come before the larger
        // ones.
        SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130969355, 2130969371, 2130969405, 2130969406, 2130969410, 2130969482, 2130969483, 2130969484, 2130969517, 2130969524, 2130969525};
        SwitchMaterial = new int[]{2130969537};
        // The same ten ids, in the same order, as SwitchPreferenceCompat.
        SwitchPreference = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130968864, 2130969403, 2130969404, 2130969411, 2130969412};
        SwitchPreferenceCompat = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130968864, 2130969403, 2130969404, 2130969411, 2130969412};
        TabItem = new int[]{16842754, 16842994, 16843087};
        // Twenty-six ids: 2130969413 through 2130969435 with no gap at indexes 0 to 22, then
        // 2130969437, 2130969438 and 2130969439. Because 2130969436 is absent, the index equals
        // the id minus 2130969413 only up to index 22.
        TabLayout = new int[]{2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969437, 2130969438, 2130969439};
        // Sixteen ids: twelve smaller ones, then the four larger ones that AppCompatTextView also
        // lists.
        TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968968, 2130968977, 2130969444, 2130969472};
        TextInputEditText = new int[]{2130969470};
        // A long list whose first five entries are the smaller ids 16842766 to 16843088, followed
        // by eleven consecutive ids, 2130968675 to 2130968685, at indexes 5 through 15.
        TextInputLayout = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968921, 2130968994, 2130968995, 2130968996, 2130968997, 2130969002, 2130969003, 2130969004, 2130969005, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969282, 2130969283, 2130969284, 2130969300, 2130969301, 2130969302, 2130969341, 2130969344, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969398, 2130969399, 2130969400};
        ThemeEnforcement = new int[]{16842804, 2130968907, 2130968908};
        // Thirty ids. It opens with 16842927, also the first entry of LinearLayoutCompat, and ends
        // with eight consecutive ids, 2130969498 to 2130969505.
        Toolbar = new int[]{16842927, 16843072, 2130968693, 2130968761, 2130968762, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130969155, 2130969156, 2130969187, 2130969196, 2130969233, 2130969234, 2130969288, 2130969393, 2130969395, 2130969396, 2130969494, 2130969498, 2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505};
        Tooltip = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968649};
        // Eleven ids, the same values in the same order as indexes 1 to 11 of KeyAttribute, so
        // each index here is one less than in KeyAttribute.
        Transform = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
        Transition = new int[]{16842960, 2130968639, 2130968792, 2130968793, 2130968889, 2130969071, 2130969223, 2130969273, 2130969374, 2130969526, 2130969528};
        Variant = new int[]{2130968795, 2130969317, 2130969318, 2130969319, 2130969320};
        // Five ids. 16842970, at index 1, is also index 0 of SearchView.
        View = new int[]{16842752, 16842970, 2130969258, 2130969261, 2130969474};
        ViewBackgroundHelper = new int[]{16842964, 2130968649, 2130968650};
        ViewPager2 = new int[]{16842948};
        // Three ids. 16842960, at index 0, also opens AnimatedStateListDrawableItem, State and
        // Transition.
        ViewStubCompat = new int[]{16842960, 16842994, 16842995};
    }
}
