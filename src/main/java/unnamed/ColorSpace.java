package unnamed;

/**
 * 画面色域模式枚举
 */
public enum ColorSpace {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    SRGB,          // 标准RGB
    DISPLAY_P3     // 宽色域
}
