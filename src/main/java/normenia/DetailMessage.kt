package normenia

/**
 * A row of the annual settlement detail: a value row, a bullet or a coloured note.
 */
interface DetailMessage
