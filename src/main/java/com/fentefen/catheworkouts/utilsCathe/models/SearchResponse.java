/*
 * Search result shape: a status string plus a list of groups, each holding a type name, a type id
 * and that group's FavoriteWorkoutDTO videos.
 */
package com.fentefen.catheworkouts.utilsCathe.models;

import com.fentefen.catheworkouts.utilsCathe.pojo.FavoriteWorkoutDTO;

import java.util.ArrayList;

public class SearchResponse {

    public String status;
    public ArrayList<SearchResponseArrayObject> data;

    public class SearchResponseArrayObject
    {
        public String type_name;
        public String type_id;
        public ArrayList<FavoriteWorkoutDTO> videos;
    }
}
