/*
 * Placeholder for the first-commit DashboardFragment (src/main/java/com/selrotro/selrotro/features/main/
 * dashboard/DashboardFragment.kt), which build-exclude.txt leaves out until the dashboard issue brings it
 * in: the software-update screens return to it. Not part of the app; delete this file when the real
 * DashboardFragment leaves build-exclude.txt.
 */
package com.selrotro.selrotro.features.main.dashboard

class DashboardFragment : androidx.fragment.app.Fragment()
