package com.brareto.sa.Listners

/**
 * A row of a store's menu list: either a category header or one of its products.
 */
interface IPlaceRow
