/*
 * Shared static int arrays: fifteen numbered groups, of which two alias generated R.styleable
 * arrays and the rest spell their values out, plus the custom-view groups, each an alias of an
 * R.styleable array. The class is abstract and has no other members, so it is never instantiated
 * and holds no state beyond these arrays.
 */
package app.convert.store;

import media.video.to.mp3.convert.R;

public abstract class AttrGroups {
	/**
	 * Each literal group lists its values in ascending order. Inserting a value anywhere but the
	 * end shifts the index of every value after it.
	 */
	public static final int[] attrGroup01 = new int[]{2130969690, 2130969693};
	public static final int[] attrGroup02 = new int[]{2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716};
	public static final int[] attrGroup03 = new int[]{2130969008, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019};
	public static final int[] attrGroup04 = new int[]{2130969774, 2130969775};
	public static final int[] attrGroup05 = new int[]{2130969003, 2130969004, 2130969005, 2130969006};
	/**
	 * Nine consecutive values, so index i holds 2130968576 + i.
	 */
	public static final int[] attrGroup06 = new int[]{2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584};
	public static final int[] attrGroup07 = new int[]{2130969332, 2130969333, 2130969334};
	public static final int[] attrGroup08 = new int[]{2130969155, 2130969488, 2130969522, 2130969759};
	public static final int[] attrGroup09 = new int[]{2130969420};
	public static final int[] attrGroup10 = new int[]{2130968722, 2130968724, 2130969428, 2130969735, 2130969736};
	public static final int[] attrGroup11 = new int[]{2130969253, 2130969254, 2130969444, 2130969445, 2130969463};
	/**
	 * Forty-five consecutive values, so index i holds 2130969542 + i; for example, index 10 is
	 * 2130969552.
	 */
	public static final int[] attrGroup12 = new int[]{2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571, 2130969572, 2130969573, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586};
	/**
	 * The field is assigned the same array object as R.styleable.SpeedSeekBar, not a copy. A
	 * change to that declaration therefore reaches this field when resources are regenerated,
	 * which a literal group does not do.
	 */
	public static final int[] attrGroup13 = R.styleable.SpeedSeekBar;
	public static final int[] attrGroup14 = new int[]{2130968689, 2130968690, 2130968708, 2130969082, 2130969128, 2130969368, 2130969369, 2130969416, 2130969417, 2130969433, 2130969495};
	/**
	 * This is an alias in the same way as attrGroup13.
	 */
	public static final int[] attrGroup15 = R.styleable.VTCustomSeekbar;
	/**
	 * The custom views' own attributes (res/values/attrs_views.xml), each group in the index order
	 * its view reads.
	 */
	public static final int[] roundAngleFrameLayout = R.styleable.RoundAngleFrameLayout;
	public static final int[] radiuImageView = R.styleable.RadiuImageView;
	public static final int[] iconTextView = R.styleable.IconTextView;
	public static final int[] mainBlockView = R.styleable.MainBlockView;
	public static final int[] paramSelectView = R.styleable.ParamSelectView;
	public static final int[] mixerFadeSeekBar = R.styleable.MixerFadeSeekBar;
	public static final int[] mixerTrackLayout = R.styleable.MixerTrackLayout;
	public static final int[] musicLetterSlideBar = R.styleable.MusicLetterSlideBar;
	public static final int[] mixerTimeScaleView = R.styleable.MixerTimeScaleView;
	public static final int[] appWallLeftMenuCountView = R.styleable.AppWallLeftMenuCountView;
	public static final int[] fastScrollRecyclerView = R.styleable.FastScrollRecyclerView;
}
