package com.solvitec.workingdom.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solvitec.workingdom.R

private const val ARG_PARAM1 = "param1"

/**
 * A simple [Fragment] subclass.
 * Use the [DummyFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DummyFragment : Fragment() {
    private var param1: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // param1 stays null when no arguments were set, so no branch below matches.
            param1 = it.getString(ARG_PARAM1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dummy, container, false)
    }

    /**
     * Shows a fixed locked or empty-state message for the code passed to newInstance. Codes other
     * than the five listed leave tv_message with no text.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
      var  message = ""
      when(param1){
          "BOOKING"-> message = "Bookings view is locked"
          "TEAM_BOOKING"-> message = "Team bookings view is locked"
          "CHAT"->message = "You don't have any active booking"
          "ISSUES"->message = "Issues view is locked"
          "TEAMS"-> message="Teams view is locked"
      }

        requireView().findViewById<TextView>(R.id.tv_message).text=message
    }



    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @return A new instance of fragment DummyFragment.
         */
        @JvmStatic
        fun newInstance(param1: String) =
            DummyFragment().apply {
                // The code is kept in arguments so it survives the fragment being recreated by the
                // system.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)

                }
            }
    }
}
