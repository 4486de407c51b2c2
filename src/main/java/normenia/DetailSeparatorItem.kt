package normenia

/**
 * A divider line between groups of rows in the annual settlement detail.
 */
class DetailSeparatorItem : DetailMessage
