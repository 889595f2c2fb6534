package com.alnelix.stampstory.model.enums;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Themes form a forest: a null parent marks a root, and a parent must be declared before its
 * children because constructor arguments can only refer to earlier constants.
 */
public enum StampTheme {
    ARCHITECTURE        (null),
    BRIDGES             (ARCHITECTURE),
    CHURCHES            (ARCHITECTURE),
    LIGHTHOUSES         (ARCHITECTURE),

    ART                 (null),
    CALLIGRAPHY         (ART),
    FILMS               (ART),
    MUSIC               (ART),
    PAINTINGS           (ART),
    PHOTOGRAPHY         (ART),
    STAINED_GLASS       (ART),

    ASTRONOMY_AND_SPACE (null),

    CHILDREN_AND_FAMILIES   (null),
    COMICS_CARTOONS_ANIME   (null),
    EDUCATION           (null),
    EVENTS              (null),

    FAUNA               (null),
    AMPHIBIANS          (FAUNA),
    FROGS               (AMPHIBIANS),
    ARTHROPODS          (FAUNA),
    INSECTS             (ARTHROPODS),
    BEES                (INSECTS),
    BEETLES             (INSECTS),
    BUTTERFLIES         (INSECTS),
    BIRDS               (FAUNA),
    FISHES              (FAUNA),
    MAMMALS             (FAUNA),
    CATS                (MAMMALS),
    DOGS                (MAMMALS),
    REPTILES            (FAUNA),
    TURTLES             (REPTILES),
    MARINE_LIFE         (FAUNA),

    FESTIVALS           (null),
    CHRISTMAS           (FESTIVALS),

    FLORA               (null),
    FLOWERS             (FLORA),
    ORCHIDS             (FLOWERS),
    FRUITS              (FLORA),

    GASTRONOMY          (null),
    HEALTH              (null),

    HISTORY             (null),
    WAR                 (HISTORY),
    WORLD_WAR_1         (WAR),
    WORLD_WAR_2         (WAR),

    MILITARY            (null),

    NATIONAL            (null),
    DEVELOPMENT         (NATIONAL),
    FLAGS               (NATIONAL),

    NATURE              (null),
    DISASTERS           (NATURE),
    ENV_PROTECTION      (NATURE),
    LANDSCAPES          (NATURE),
    WWF                 (NATURE),

    PEOPLE_ON_STAMPS    (null),
    ARTISTS             (PEOPLE_ON_STAMPS),
    POLITICIANS_AND_LEADERS (PEOPLE_ON_STAMPS),
    ROYALS              (PEOPLE_ON_STAMPS),

    POSTAL_AND_PHILATELY    (null),

    RELIGION            (null),
    BUDDHA              (RELIGION),
    CHRISTIANITY        (RELIGION),
    ISLAMIC             (RELIGION),

    SCIENCE_AND_TECHNOLOGY  (null),

    SPORTS              (null),
    CRICKET             (SPORTS),
    FOOTBALL            (SPORTS),
    OLYMPIC             (SPORTS),

    TRADITIONAL_CULTURE     (null),
    FOLKLORE            (TRADITIONAL_CULTURE),
    ZODIAC_ASTROLOGICAL (TRADITIONAL_CULTURE),
    ZODIAC_CHINESE      (TRADITIONAL_CULTURE),

    VEHICLES            (null),
    AIRCRAFT            (VEHICLES),
    WATERCRAFT          (VEHICLES),
    TRAINS              (VEHICLES);

    /**
     * Declared before the static block so init can iterate it; moving it below would leave it null
     * at init time.
     */
    private static final EnumSet<StampTheme> CACHED_ENUM_SET = EnumSet.allOf(StampTheme.class);
    private static final List<StampTheme> sHierarchyRoots = new ArrayList<>();
    private static int sFieldCount = 0;
    static { init(); }

    public static StampTheme getEnumSafe(String key) {
        try {
            return valueOf(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fails class loading if any theme is unreachable from a root, e.g. a parent cycle, so
     * hierarchy mistakes surface at first use.
     */
    private static void init() {
        // Count all enum fields and find the root nodes (themes without a parent).
        int nodeCount = 0;
        for (StampTheme anEnum : CACHED_ENUM_SET) {
            ++sFieldCount;

            if (anEnum.parentTheme == null) {
                sHierarchyRoots.add(anEnum);
                ++nodeCount;
            }
        }

        // Walk down the hierarchy trees adding child references to parent nodes.
        for (StampTheme root : sHierarchyRoots)
            nodeCount += linkChildThemes(root, 2);

        // Check if all enum type fields are included in the hierarchy tree. If not, the hierarchy
        //   is not correctly set up.
        if (nodeCount != sFieldCount)
            throw new RuntimeException("StampTheme init failed. Check enum hierarchy definition."
                + " Node count " + nodeCount + " != field count " + sFieldCount);
    }

    /**
     * Assigns by declaration position; the array must be ordered exactly like the constants, and
     * toString returns null before this runs.
     */
    public static void initL10N(String[] displayL10NStrings) {
        EnumSet<StampTheme> enumSet = EnumSet.allOf(StampTheme.class);
        int i = 0;
        for (StampTheme c: enumSet)
            c.displayStr = displayL10NStrings[i++];
    }

    //region StampTheme instances

    /**
     * Adds every theme whose parent is {@code parent} to its child list, recursing into each child.
     *
     * @param parent theme whose children are linked.
     * @param depth child node depth; {@code 2} for the children of a root theme.
     * @return the number of child nodes linked below {@code parent}, excluding {@code parent} itself.
     */
    private static int linkChildThemes(StampTheme parent, int depth) {
        // Scans every constant per call, so linking is quadratic in theme count; fine at this
        // size.
        int nodeCount = 0;
        for (StampTheme anEnum : CACHED_ENUM_SET) {
            if (anEnum.parentTheme == parent) {
                parent.childThemes.add(anEnum);
                ++nodeCount;

                nodeCount += linkChildThemes(anEnum, depth+1);
            }
        }

        return nodeCount;
    }

    private StampTheme parentTheme;
    private List<StampTheme> childThemes;
    public StampTheme getParentTheme() {return parentTheme;}
    private String displayStr;

    /**
     * Child lists start empty and are filled only by init, never afterwards.
     */
    StampTheme(StampTheme parent) {
        parentTheme = parent;
        this.childThemes = new ArrayList<>();
    }

    @Override
    public String toString() {
        return displayStr;
    }
    //endregion StampTheme instances
}
