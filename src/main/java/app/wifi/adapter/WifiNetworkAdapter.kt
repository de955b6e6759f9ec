/*
 * Lists WifiNetwork items in a RecyclerView, one row per list entry in the given order. Each row
 * shows the signal icon and a name shortened to 15 characters. Tapping the name reports the
 * network through the callback, except for the connected one, which is drawn bold with an arrow.
 */
package app.wifi.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.databinding.ItemWifiNetworkBinding
import app.wifi.WifiNetwork
import com.selrotro.selrotro.data.local.StringResolver

class WifiNetworkAdapter(
    val context: Context,
    private val data: List<WifiNetwork>,
    val onNetworkedClicked: (WifiNetwork) -> Unit
) : RecyclerView.Adapter<WifiNetworkAdapter.NetworkViewHolder>() {

    inner class NetworkViewHolder(private val binding: ItemWifiNetworkBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(wifiNetwork: WifiNetwork) {
            val iconRes: Int = wifiNetwork.signalIcon
            binding.ivWifiIcon.setImageResource(iconRes)

            // A 20-character name shows its first 15 characters plus the resolved ellipsis string,
            // while 15 or fewer are shown whole.
            val networkDisplayName = if (wifiNetwork.name.length > 15){
                "${wifiNetwork.name.substring(0,15)}${StringResolver.resolve(context, R.string.ellipsis)}"
            }else wifiNetwork.name
            binding.tvNetworkName.text = networkDisplayName

            // Set again on every bind, so a recycled row reports its current network, not an
            // earlier one.
            binding.tvNetworkName.setOnClickListener{
                if (!wifiNetwork.isConnectedToNetwork){
                    onNetworkedClicked(wifiNetwork)
                }
            }
            // Both branches set the typeface and the icon visibility, so a recycled row never
            // keeps the connected styling.
            if (wifiNetwork.isConnectedToNetwork){
                binding.tvNetworkName.typeface  = Typeface.DEFAULT_BOLD
                binding.ivConnectedIcon.setImageResource(R.drawable.ic_arrow_right)
                binding.ivConnectedIcon.visibility = View.VISIBLE
            }else{
                binding.tvNetworkName.typeface  = Typeface.DEFAULT
                binding.ivConnectedIcon.visibility = View.GONE
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NetworkViewHolder {
        val binding = ItemWifiNetworkBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return NetworkViewHolder(binding)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: NetworkViewHolder, position: Int) {
        holder.bind(data[position])
    }
}
