// Stand-in for the host API type net.minecraft.world.level.block.state.properties.BlockStateProperties: the shared property instances the stand-in's vanilla blocks use.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    private BlockStateProperties() {}

    public static final BooleanProperty OCCUPIED = BooleanProperty.m_61465_("occupied");
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");
    public static final BooleanProperty PERSISTENT = BooleanProperty.m_61465_("persistent");
    public static final BooleanProperty POWERED = BooleanProperty.m_61465_("powered");
    public static final BooleanProperty WATERLOGGED = BooleanProperty.m_61465_("waterlogged");
    public static final BooleanProperty NORTH = BooleanProperty.m_61465_("north");
    public static final BooleanProperty EAST = BooleanProperty.m_61465_("east");
    public static final BooleanProperty SOUTH = BooleanProperty.m_61465_("south");
    public static final BooleanProperty WEST = BooleanProperty.m_61465_("west");
    public static final EnumProperty<net.minecraft.core.Direction.Axis> AXIS = EnumProperty.m_61587_("axis", net.minecraft.core.Direction.Axis.class);
    public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.m_61546_("facing", net.minecraft.core.Direction.Plane.HORIZONTAL);
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
    public static final EnumProperty<Half> HALF = EnumProperty.m_61587_("half", Half.class);
    public static final EnumProperty<DoorHingeSide> DOOR_HINGE = EnumProperty.m_61587_("hinge", DoorHingeSide.class);
    public static final EnumProperty<BedPart> BED_PART = EnumProperty.m_61587_("part", BedPart.class);
    public static final EnumProperty<StairsShape> STAIRS_SHAPE = EnumProperty.m_61587_("shape", StairsShape.class);
    public static final IntegerProperty DISTANCE = IntegerProperty.m_61631_("distance", 1, 7);
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 0, 15);
}
