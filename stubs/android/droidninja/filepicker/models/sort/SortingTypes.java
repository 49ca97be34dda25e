// Stand-in for droidninja FilePicker 2.x (droidninja.filepicker): how the document list is ordered.
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    name, none
}
