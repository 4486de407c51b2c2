/*
 * Lists three product kinds: aid, drug and food.
 */
package app.prescription

enum class ProductKind {
    AID,
    DRUG,
    FOOD
}
