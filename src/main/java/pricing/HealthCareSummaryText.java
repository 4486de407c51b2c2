package pricing;

import com.selnovo.dovera.mp.core.data.HealthCareContainerItem;

import util.AmountFormatter;

/**
 * The total price of a health care item as shown on its detail, e.g. "12,50 €".
 */
public final class HealthCareSummaryText {

    private HealthCareSummaryText() {
    }

    public static String format(HealthCareContainerItem item) {
        return AmountFormatter.format(item.getTotalAmount());
    }
}
