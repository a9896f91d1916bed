// Stand-in for the server API's legacy MaterialData (stubs/, see README): a block state's data, on the pre-1.13 path.
package org.bukkit.material;

public class MaterialData {
}
