package pricing;

import com.selnovo.dovera.mp.core.data.HealthCareContainerItem;

import util.AmountFormatter;

/**
 * What the insuree paid for a health care item, e.g. "1,20 €"; null when the insuree paid nothing,
 * which hides the line on the detail.
 */
public final class HealthCareProviderText {

    private HealthCareProviderText() {
    }

    public static String format(HealthCareContainerItem item) {
        if (item.getTotalPaidByInsuree() == 0) {
            return null;
        }
        return AmountFormatter.format(item.getTotalPaidByInsuree());
    }
}
