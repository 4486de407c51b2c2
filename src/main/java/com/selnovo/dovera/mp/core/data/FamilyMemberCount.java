package com.selnovo.dovera.mp.core.data;

/**
 * One family member's share of a HealthCareCount.
 */
public class FamilyMemberCount {
}
