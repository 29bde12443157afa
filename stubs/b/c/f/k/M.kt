// Stand-in: Compose 1.7.3 MeasurePolicy under its shrunk name.
package b.c.f.k

typealias M = androidx.compose.ui.layout.MeasurePolicy
