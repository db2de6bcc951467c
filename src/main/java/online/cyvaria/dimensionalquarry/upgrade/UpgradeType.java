package online.cyvaria.dimensionalquarry.upgrade;

/**
 * 量子采矿机升级类别枚举。
 *
 * 每个升级块（方块）声明其自身所属的升级类别。
 */
public enum UpgradeType {

    /** 超频 */
    OVERCLOCK,

    /** 高效 */
    EFFICIENCY,

    /** 时运 */
    FORTUNE,

    /** 精准采集 */
    SILK_TOUCH,

    /** 自动熔炼 */
    AUTO_SMELT,

    /** 维度插槽 */
    SOCKET
}
