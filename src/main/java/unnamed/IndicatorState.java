/*
 * Carries one thumb's boundary value, its display text, and flags for the minimum or maximum end.
 */
package unnamed;

//边界状态
public final class IndicatorState {
    public float value;//边界值
    public String indicatorText;
    public boolean isMin,//是否最小值
            isMax;//是否最大值

    @Override
    public String toString() {
        return "indicatorText: " + indicatorText + " ,isMin: " + isMin + " ,isMax: " + isMax;
    }
}
