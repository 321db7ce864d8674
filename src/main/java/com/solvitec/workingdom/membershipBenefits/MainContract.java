/*
 * Splits the benefits screen into a presenter, a view and an interactor. The presenter starts
 * requests and refreshes, the view shows progress, data or an error, and GetNoticeIntractor
 * delivers its fetch through OnFinishedListener.
 */
package com.solvitec.workingdom.membershipBenefits;

import java.util.ArrayList;

public interface MainContract {
    interface presenter{
        void onDestroy();

        void onRefreshButtonClick();

        void requestDataFromServer();
    }
    interface MainView{
        void showProgress();

        void hideProgress();

        void setDataToRecyclerView(ArrayList<Benefits> benefitsList);

        void onResponseFailure(Throwable throwable);
    }

    interface GetNoticeIntractor{
        interface OnFinishedListener {
            void onFinished(ArrayList<Benefits> benefitsList);
            void onFailure(Throwable t);
        }
        void getBenefitsArrayList(OnFinishedListener onFinishedListener);
    }

}
